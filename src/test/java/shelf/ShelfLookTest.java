package shelf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.tormedex.activity.MainActivity;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShelfLookTest extends ShelfBase {
    @Test
    public void look() throws Exception {
        book("1001", "Spring River", "0", 0, "http://" + base + "/cover/1001", 4);
        book("1002", "Old Lantern", "1", 2, "", 3);
        MainActivity activity = start(false);
        for (int i = 0; i < 20; i++) { Thread.sleep(100); idle(); }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/dev/shelf-look.png")) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
}
