/*
 * An immutable pair of a request type string and a BookInfo; the type is sent as the "type"
 * parameter of /book/chapter.
 */
package com.tormedex.service;

import com.tormedex.bean.BookInfo;

/** What PerpareDataService.loadChapter is asked for: the request type sent to the server and the book. */
public class ChapterLoadRequest {
    public final String type;
    public final BookInfo book;

    public ChapterLoadRequest(String type, BookInfo book) {
        this.type = type;
        this.book = book;
    }
}
