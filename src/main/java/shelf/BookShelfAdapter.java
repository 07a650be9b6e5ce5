/*
 * Backs the home bookshelf grid. setBooks turns the books into one list, puts an add-book cell at
 * the end and, for one channel, an advert cell at the front, then works out the row count. getView
 * inflates a row of columnCount cells once, keeps them in a RowHolder, and binds each cell to
 * books[row * columnCount + column] through CellHolder.bind, which reads the fragment's manage
 * mode and sets flags, the update counter, title, cover and listeners. The selection methods scan
 * the same list and start over when dataVersion changes during a scan. Cover taps that must load a
 * chapter first go through openBookAfterLoad.
 */
package shelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormedex.AppContext;
import com.tormedex.activity.MainActivity;
import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.fragment.HomeShelfFragment;
import com.tormedex.service.BookStatusHelper;
import com.tormedex.service.ChapterLoadRequest;
import com.dalreren.storage.SystemUtils;
import com.tormedex.utils.LocalBitmapLoader;
import com.tormedex.utils.ViewIdUtils;
import com.tormedex.view.BookView;
import com.iss.imageloader.core.assist.ImageScaleType;
import com.kxs.R;

import diskcache.CacheFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BookShelfAdapter extends BaseAdapter {

    /**
     * Shared by every cell's listeners: CoverClickListener and ShowReaderRunnable open books
     * through it with openWithCover, and a tap clears its showing flag before opening.
     */
    public BookView bookView;
    /**
     * 书架列数
     */
    private static int columnCount = 3;
    /**
     * 书架最少行数
     */
    private int minRowCount = 3;
    /**
     * Taken once per adapter; loadCover uses its e() result to look up a cached cover file and
     * hands it URLs with displayOptions.
     */
    private com.iss.imageloader.core.d_2 imageLoader = com.iss.imageloader.core.d_2.a();
    /**
     * Built once in the constructor and passed with every imageLoader.a call in loadCover.
     */
    private com.iss.imageloader.core.c_2 displayOptions;
    /**
     * One flat list of every cell in display order, with the add entry last and the advert entry
     * first when present; reads cast each element to BookInfo.
     */
    private List books = new ArrayList<BookInfo>();
    Context context;
    /**
     * Number of grid rows that getCount reports, recomputed in setBooks.
     */
    private int rowCount = 0;
    /**
     * Ids of books currently showing the update flag; its size is the number written into
     * countView, and setBooks empties it.
     */
    private List updatedBookIds;
    /**
     * Time in milliseconds of the last accepted open; CoverClickListener ignores a second open
     * within 1000 ms of it.
     */
    long lastOpenTime;

    /**
     * View ids of the cells in the row being inflated, filled by getView just before RowHolder
     * reads them; it has one slot per column.
     */
    private int[] rowIds;

    public BookShelfAdapter(Context context) {
        bookView = new BookView(context);
        this.context = context;
        updatedBookIds = new ArrayList();
        // The default shelf icon is given for two of the drawable slots, scaling is
        // ImageScaleType.EXACTLY, and bitmaps use RGB_565.
        displayOptions = new com.iss.imageloader.core.c_2.a_2().a(true).c(true).
                c(R.drawable.aa_shelf_icon_default).d(R.drawable.aa_shelf_icon_default).a(ImageScaleType.EXACTLY).
                a(Bitmap.Config.RGB_565).d(true).d();
        // columnCount is static, so this assignment also changes the value seen by other adapter
        // instances and by the size of every RowHolder cells array created later.
        columnCount = AppContext.shelfColumnCount;
        // Setting the minimum row count to the column count keeps at least a square grid, for
        // example 3 rows when there are 3 columns, even when few books are shown.
        minRowCount = columnCount;
        rowIds = new int[columnCount];
    }

    /**
     * Holds the cell holders of one grid row; getView stores it as the row view's tag so recycled
     * rows skip the findViewById calls.
     */
    public class RowHolder {

        public class CellHolder {//书架单个cell实体类
            View container;//container
            TextView title;//book title
            TextView subtitle;//book subtitle
            public ImageView cover;//book cover
            ImageView coverClick;//book cover click
            CheckBox checkBox;//book select mode flag
            ImageView newFlag;//book new update flag
            ImageView downFlag;//book download flag
            ImageView freeFlag;//book free flag
            ImageView coverBookView;//封面底图

            CellHolder(View item) {
                container = item.findViewById(R.id.vBook);
                title = (TextView) item.findViewById(R.id.tvBook);
                subtitle = (TextView) item.findViewById(R.id.vBook_text);
                cover = (ImageView) item.findViewById(R.id.ivBookImg);
                coverClick = (ImageView) item.findViewById(R.id.ivBookImg_click);
                checkBox = (CheckBox) item.findViewById(R.id.cbBookSelect);
                newFlag = (ImageView) item.findViewById(R.id.ivBookNewFlag);
                downFlag = (ImageView) item.findViewById(R.id.ivBookDownFlag);
                freeFlag = (ImageView) item.findViewById(R.id.ivBookFreeFlag);
                coverBookView = (ImageView) item.findViewById(R.id.cover_book_view);
            }

            /**
             * Resets every view the previous binding may have changed, then picks one of three
             * layouts: add button, advert, or a regular book.
             */
            void bind(BookInfo bookInfo) {
                // The book id is stored on the cover view as its tag.
                cover.setTag(bookInfo.bookid);
                container.setVisibility(View.VISIBLE);
                coverBookView.setVisibility(View.VISIBLE);
                cover.setVisibility(ImageView.VISIBLE);
                coverClick.setVisibility(ImageView.VISIBLE);
                // Restores the default selector on each bind, so a recycled cell doesn't keep the
                // checked-state colour that a regular book in manage mode sets below.
                coverClick.setBackgroundResource(R.drawable.com_bookshelf_item_selector);
                if (bookInfo.isAddButton()) {//显示添加按钮
                    title.setVisibility(View.INVISIBLE);
                    subtitle.setVisibility(View.INVISIBLE);
                    cover.setImageDrawable(context.getResources().getDrawable(R.drawable.ab_shelf_add_book));
                    cover.setScaleType(ImageView.ScaleType.FIT_XY);

                    // In manage mode the add cell's cover and click overlay are removed with GONE,
                    // so it can't be tapped while books are being selected.
                    if (HomeShelfFragment.mInstance.isOpenManager()) {
                        cover.setVisibility(ImageView.GONE);
                        coverClick.setVisibility(ImageView.GONE);
                    } else {
                        cover.setVisibility(ImageView.VISIBLE);
                        coverClick.setVisibility(ImageView.VISIBLE);
                    }


                    checkBox.setVisibility(CheckBox.INVISIBLE);
                    newFlag.setVisibility(ImageView.INVISIBLE);
                    downFlag.setVisibility(ImageView.INVISIBLE);
                    freeFlag.setVisibility(ImageView.INVISIBLE);

                } else if ("advert".equals(bookInfo.bookname) && !bookInfo.isAddButton()) {
                    //显示广告活动按钮
                    title.setVisibility(View.INVISIBLE);
                    subtitle.setVisibility(View.INVISIBLE);
                    cover.setImageDrawable(context.getResources().getDrawable(R.drawable.ab_shelf_jj_activity));
                    cover.setScaleType(ImageView.ScaleType.FIT_XY);

                    if (HomeShelfFragment.mInstance.isOpenManager()) {
                        cover.setVisibility(ImageView.GONE);
                        coverClick.setVisibility(ImageView.GONE);
                    } else {
                        cover.setVisibility(ImageView.VISIBLE);
                        coverClick.setVisibility(ImageView.VISIBLE);
                    }

                    checkBox.setVisibility(CheckBox.INVISIBLE);
                    newFlag.setVisibility(ImageView.INVISIBLE);
                    downFlag.setVisibility(ImageView.INVISIBLE);
                    freeFlag.setVisibility(ImageView.INVISIBLE);

                } else {
                    // Only regular books get a checkbox, and only in manage mode; a checked book
                    // also gets the shelf_edit_mode_checked_bg background on its click overlay.
                    if (HomeShelfFragment.mInstance.isOpenManager()) {
                        checkBox.setVisibility(CheckBox.VISIBLE);
                        checkBox.setChecked(bookInfo.blnIsChecked);
                        if (bookInfo.blnIsChecked) {
                            coverClick.setBackgroundResource(R.color.shelf_edit_mode_checked_bg);
                        }
                    } else {
                        checkBox.setVisibility(CheckBox.INVISIBLE);
                    }
                    // Off-shelf is tested before free, and the update flag is considered only when
                    // neither applies, so at most one of the three flags is visible.
                    if (BookStatusHelper.isOffShelf(bookInfo.marketStatus)) {
                        downFlag.setVisibility(ImageView.VISIBLE);
                        freeFlag.setVisibility(ImageView.INVISIBLE);
                        newFlag.setVisibility(ImageView.INVISIBLE);
                    } else if (BookStatusHelper.isFree(bookInfo.marketStatus)) {
                        downFlag.setVisibility(ImageView.INVISIBLE);
                        freeFlag.setVisibility(ImageView.VISIBLE);
                        newFlag.setVisibility(ImageView.INVISIBLE);
                    } else {
                        downFlag.setVisibility(ImageView.INVISIBLE);
                        freeFlag.setVisibility(ImageView.INVISIBLE);
                        // Only an isUpdate value of exactly 2 shows the update flag and counts the
                        // book.
                        if (bookInfo.isUpdate == 2) {
                            newFlag.setVisibility(ImageView.VISIBLE);

                            // Counts each updated book once, however often it is bound while
                            // scrolling, and shows the counter with the set size.
                            if (countView != null && !updatedBookIds.contains(bookInfo.bookid)) {
                                updatedBookIds.add(bookInfo.bookid);

                                countView.setVisibility(View.VISIBLE);
                                countView.setText("" + updatedBookIds.size());
                            }
                        } else {
                            newFlag.setVisibility(ImageView.INVISIBLE);

                            // A book that was counted but no longer has the update value is
                            // removed again and the counter rewritten, so the number follows the
                            // latest binding.
                            if (updatedBookIds.contains(bookInfo.bookid) && countView != null) {
                                updatedBookIds.remove(bookInfo.bookid);
                                countView.setText("" + updatedBookIds.size());
                            }

                            // The counter is hidden once no counted book is left.
                            if (updatedBookIds.size() <= 0 && countView != null) {
                                countView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    // Title, cover and checkbox listener are set only for regular books; the add
                    // and advert cells keep their fixed drawable.
                    bindTitle(bookInfo, title, subtitle);
                    loadCover(bookInfo, cover);
                    setCheckBoxListener(checkBox, bookInfo);
                }
                // Runs for every kind of cell, so the add and advert cells also get a click
                // listener, which forwards their taps to the fragment.
                bindCoverListeners(coverClick, cover, coverBookView, checkBox, bookInfo);
            }

        }

        /**
         * The array length is fixed from columnCount when the holder is created, and getView reads
         * the same number of cells.
         */
        public CellHolder[] cells = new CellHolder[columnCount];

        /**
         * Reads rowIds at construction, so getView must fill rowIds for this row's cells before
         * creating the holder.
         */
        RowHolder(View item) {
            for (int x = 0; x < columnCount; ++x) {
                cells[x] = new CellHolder(item.findViewById(rowIds[x]));
            }
        }
    }

    /**
     * Stays null until setUpdateCountView gets a TextView; bind checks for null before each use.
     */
    private TextView countView;

    /**
     * Only a TextView is accepted; any other view leaves the current counter view unchanged, and
     * flg is not read.
     */
    public void setUpdateCountView(int flg, View conterView) {
        if (conterView instanceof TextView) {
            countView = (TextView) conterView;
        }
    }

    /**
     * 所有的书籍是否都已经被选中
     *
     * @return boolean
     */
    public boolean isAllChecked() {
        // Scans the list and stops at the first unchecked entry; entries with a null bookid are
        // skipped, so an empty list gives true and a null list gives false.
        if (books != null) {
            int len = books.size();
            boolean blnIsAllChecked = true;
            BookInfo info;
            // If setBooks runs while the loop is going, dataVersion moves on and the scan starts
            // over from the top of the new list.
            int dataVersionCurrent = dataVersion;
            for (int i = 0; i < len; i++) {
                if (dataVersion != dataVersionCurrent) {
                    return isAllChecked();// 当发现数据发生改变时，重新计算
                }

                info = (BookInfo) books.get(i);
                if (info != null && info.bookid != null) {
                    if (!info.blnIsChecked) {
                        blnIsAllChecked = false;
                        break;
                    }
                }
            }
            return blnIsAllChecked;
        }

        return false;
    }

    /**
     * 全选或全不选
     *
     * @param blnSelectAll 是否全选
     */
    public void setAllChecked(boolean blnSelectAll) {
        // Sets or clears the check mark on every non-null entry, including entries with a null
        // bookid, then redraws the grid.
        if (books != null) {
            int len = books.size();
            BookInfo info;
            int dataVersionCurrent = dataVersion;
            for (int i = 0; i < len; i++) {
                if (dataVersion != dataVersionCurrent) {
                    setAllChecked(blnSelectAll);// 当发现数据发生改变时，重新计算
                    return;
                }

                info = (BookInfo) books.get(i);
                if (info != null) {
                    info.blnIsChecked = blnSelectAll;
                }
            }
            // Needed because only the BookInfo objects change; the visible checkboxes update only
            // when the rows are bound again.
            notifyDataSetChanged();
        }

    }

    /**
     * The add entry, and the advert entry when there is one, are inserted into the list passed in,
     * not into a copy; a null argument is replaced with a new empty list.
     */
    public void setBooks(List books) {
        if (books == null) {
            books = new ArrayList();
        }

        rowCount = 0;
        books.add(new BookInfo("add", true));

        // For this one channel code an advert entry is placed first, before every book.
        if ("K101805".equals(SystemUtils.getChannelCode(context))) {
            books.add(0, new BookInfo("advert", false));
        }

        if (books.size() > 0) {
            this.books.clear();
            this.books.addAll(books);

            // Clearing the counted ids lets bind count the updated books of the new list from
            // zero.
            this.updatedBookIds.clear();

            // Bumping the version makes any selection scan that is still running start over.
            dataVersion++;
        }
        // Rounds up to whole rows: 7 books plus the add entry is 8 cells, and with 3 columns (8 +
        // 2) / 3 gives 3 rows; the max then raises any smaller count to minRowCount.
        rowCount = (books.size() + columnCount - 1) / columnCount;
        rowCount = Math.max(rowCount, minRowCount);
    }

    public List getBooks() {
        return books;
    }

    /**
     * Counts rows, not books; each row view shows columnCount cells.
     */
    @Override
    public int getCount() {
        return rowCount;
    }

    @Override
    public Object getItem(int position) {
        // Positions refer to rows, so there is no single item to return; getView reads books
        // itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Raised by setBooks each time the list is replaced; the selection scans compare it with a
     * copy taken at their start.
     */
    public int dataVersion = 0;

    /*
     * 更新编辑状态
     */
    public boolean updateChecked(BookInfo book) {
        // Copies book's check state onto the entries with the same bookid and returns whether
        // every entry with a bookid is now checked; if book.bookid is null nothing is matched or
        // counted and the result is true.
        boolean blnIsAllChecked = false;
        if (books != null) {
            blnIsAllChecked = true;
            int len = books.size();
            BookInfo bookInfoItem;
            int dataVersionCurrent = dataVersion;
            for (int i = 0; i < len; i++) {
                if (dataVersion != dataVersionCurrent) {
                    return updateChecked(book);// 当发现数据发生改变时，重新计算
                }
                bookInfoItem = (BookInfo) books.get(i);
                // Entries with a null bookid are neither updated nor counted toward the
                // all-checked result.
                if (bookInfoItem != null && bookInfoItem.bookid != null && book.bookid != null) {
                    if (bookInfoItem.bookid.equals(book.bookid)) {
                        bookInfoItem.blnIsChecked = book.blnIsChecked;
                    }
                    if (blnIsAllChecked && !bookInfoItem.blnIsChecked) {
                        blnIsAllChecked = false;
                    }
                }
            }

        }

        return blnIsAllChecked;
    }

    /**
     * Counts checked entries that have a bookid, starting over if the list is replaced during the
     * count.
     */
    public int getCheckedCount() {
        int size = 0;
        if (books != null) {
            int len = books.size();
            BookInfo bookInfoItem;
            int dataVersionCurrent = dataVersion;
            for (int i = 0; i < len; i++) {
                if (dataVersion != dataVersionCurrent) {
                    return getCheckedCount();// 当发现数据发生改变时，重新计算
                }
                bookInfoItem = (BookInfo) books.get(i);
                if (bookInfoItem != null && bookInfoItem.bookid != null && bookInfoItem.blnIsChecked) {
                    size++;
                }
            }
        }

        return size;
    }

    @Override
    public View getView(int position, View view, final ViewGroup parent) {

        RowHolder row_holder;

        // New row: inflates one wrapper and columnCount cell layouts, gives each cell a fresh
        // generated id, and records the ids in rowIds for RowHolder.
        if (view == null) {
            LinearLayout wrapper = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fr_home_shelf_item, null);
            for (int i = 0; i < columnCount; ++i) {
                //加载item并设置属性
                RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.fr_home_shelf_bookitem, null);
                TextView tvBook = (TextView) layout.findViewById(R.id.tvBook);
                ImageView ivBookImg = (ImageView) layout.findViewById(R.id.ivBookImg);
                ImageView ivBookImg_click = (ImageView) layout.findViewById(R.id.ivBookImg_click);
                ImageView cover_book_view = (ImageView) layout.findViewById(R.id.cover_book_view);
                // The cover, its click overlay, the cover underlay and the title all get the same
                // size from AppContext, so they stack exactly over each other.
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(AppContext.bookCoverWidth, AppContext.bookCoverHeight);
                ivBookImg.setLayoutParams(param);
                ivBookImg_click.setLayoutParams(param);
                cover_book_view.setLayoutParams(param);
                tvBook.setLayoutParams(param);
                // A weight of 1 on every cell splits the row width equally among the columns.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                layout.setLayoutParams(lp);
                layout.setPadding(AppContext.bookItemPadding, 0, AppContext.bookItemPadding, 0);
                int nId = ViewIdUtils.generateViewId();
                layout.setId(nId);
                wrapper.addView(layout);
                rowIds[i] = nId;
            }
            // Created only after the loop, once rowIds holds the ids of all cells in this wrapper.
            row_holder = new RowHolder(wrapper);
            wrapper.setTag(row_holder);
            view = wrapper;
        } else {
            // Recycled row: the holder saved as the tag is reused without inflating again.
            row_holder = (RowHolder) view.getTag();
        }

        //设置item显示数据和显示逻辑
        int booksSize = books.size();
        for (int i = 0; i < columnCount; ++i) {
            // The flat list index of this cell: row 2, column 1 with 3 columns gives 3 * 2 + 1 =
            // 7.
            int iIndex = columnCount * position + i;
            if (iIndex < booksSize) {//显示书籍 在遍历列表
                RowHolder.CellHolder cell = row_holder.cells[i];
                BookInfo bookInfo = (BookInfo) books.get(iIndex);
                cell.bind(bookInfo);
            } else {//不显示
                RowHolder.CellHolder cell = row_holder.cells[i];
                // Past the end of the list the cell is made INVISIBLE rather than GONE, so it
                // keeps its width and the visible cells stay in their columns; padding rows up to
                // minRowCount are fully blank.
                cell.container.setVisibility(View.INVISIBLE);
                cell.subtitle.setVisibility(View.INVISIBLE);
            }

        }

        view.dispatchWindowVisibilityChanged(View.VISIBLE);

        return view;
    }

    //设置书名显示
    private void bindTitle(BookInfo bookInfoItem, TextView title, TextView subtitle) {
        // The subtitle shows the book name whenever there is one; the title over the cover is
        // shown only for books with bookfrom 2 that have a name.
        if (!TextUtils.isEmpty(bookInfoItem.bookname)) {
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setText("" + bookInfoItem.bookname);
        } else {
            subtitle.setVisibility(View.INVISIBLE);
        }
        if (2 == bookInfoItem.bookfrom && !TextUtils.isEmpty(bookInfoItem.bookname)) {
            title.setText(bookInfoItem.bookname);
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.INVISIBLE);
        }
    }

    //设置封面图片
    void loadCover(BookInfo bookInfo, ImageView cover) {
        File file;
        final String url;
        // A cover URL containing "http" is first looked up in the cache; any other value is used
        // as a local file path.
        if (bookInfo.coverurl.contains("http")) {
            // When a cached file exists it is decoded locally, and the remote URL goes to
            // imageLoader only when no cached file is found.
            file = CacheFileUtils.findCachedFile(bookInfo.coverurl, imageLoader.e());
            if (file != null && file.exists()) {
                // coverLoader is created on the first cover that needs it and then reused for all
                // later cells.
                if (coverLoader == null) {
                    coverLoader = new LocalBitmapLoader(context, R.drawable.aa_shelf_icon_default);
                }

                url = "file://" + file;
                Bitmap bmp = coverLoader.loadBitmap(file + "");
                if (bmp == null || bmp.isRecycled()) {
                    imageLoader.a(url, cover, displayOptions);
                } else {
                    cover.setImageBitmap(bmp);
                }
            } else {
                imageLoader.a(bookInfo.coverurl, cover, displayOptions);
            }
        } else {
            // Same lazy creation as above, for covers stored under a local path.
            if (coverLoader == null) {
                coverLoader = new LocalBitmapLoader(context, R.drawable.aa_shelf_icon_default);
            }
            Bitmap bmp = coverLoader.loadBitmap(bookInfo.coverurl);
            if (bmp == null || bmp.isRecycled()) {
                imageLoader.a("file://" + bookInfo.coverurl,
                        cover, displayOptions);
            } else {
                cover.setImageBitmap(bmp);
            }
        }
    }

    //设置checkBox的选择框状态
    void setCheckBoxListener(CheckBox checkBox, BookInfo bookInfo) {
        // A new listener per binding, so a recycled checkbox always toggles the book now shown in
        // its cell.
        checkBox.setOnClickListener(new CheckBoxClickListener(this, bookInfo));
    }

    //设置cover的响应的click时间
    void bindCoverListeners(ImageView coverClick, ImageView cover, ImageView coverBookView, CheckBox checkBox, BookInfo bookInfo) {
        // The click listener gets the checkbox too, so a tap on the cover in manage mode can
        // toggle selection.
        coverClick.setOnClickListener(new CoverClickListener(this, bookInfo, checkBox, cover));

        // Long press is cleared for the add and advert cells and set only for real books, since a
        // recycled cell may still hold a book's listener.
        if (bookInfo.isAddButton() || "advert".equals(bookInfo.bookname)) {
            coverClick.setOnLongClickListener(null);
        } else {
            coverClick.setOnLongClickListener(new CoverLongClickListener(this, bookInfo));
        }

    }

    //加载章节后打开书籍
    void openBookAfterLoad(final BookInfo book_, final CatelogInfo catelog_, final ImageView cover_) {

        // The context must be a MainActivity; the cast fails for any other context.
        MainActivity activity = (MainActivity) context;
        activity.showDialog();

        // The "3" argument and the book are passed to the request unchanged.
        final ChapterLoadRequest dc = new ChapterLoadRequest("3", book_);
        // Without the service no load can start, so the dialog just shown is dismissed again and
        // the preload_loading message is passed to a_2.a.
        if (activity.mService == null) {
            activity.dissMissDialog();
            com.iss.view.common.a_2.a(context, context.getResources().getString(R.string.preload_loading), Toast.LENGTH_SHORT);
        } else {
            // The dialog stays up until CatelogLoadCallback dismisses it when the load finishes or
            // fails.
            activity.mService
                    .loadChapter(book_, catelog_, dc,
                            new CatelogLoadCallback(this,
                                    2, activity,
                                    activity, catelog_, cover_));
        }
    }

    /**
     * Created lazily by loadCover and shared by all cells of this adapter.
     */
    private LocalBitmapLoader coverLoader;

}
