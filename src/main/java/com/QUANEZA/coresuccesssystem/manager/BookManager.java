/*
 * Holds one process-wide, in-memory list of Book objects that callers grow with appendBook or
 * replace as a whole with setBooks.
 */
package com.QUANEZA.coresuccesssystem.manager;

import android.content.Context;

import com.QUANEZA.coresuccesssystem.model.Book;
import com.lannovan.thecheeselibrary.manager.Contextor;

import java.util.ArrayList;

public class BookManager {

    // Singleton
    private static BookManager instance = null;
    private BookManager(){
        mContext = Contextor.getInstance().getContext();
    }

    /**
     * Builds the instance on the first call without any locking; every later call returns that
     * same object.
     */
    public static BookManager getInstance(){
        if (instance == null) {
            instance = new BookManager();
        }
        return instance;
    }

    // Attributes here
    private Context mContext;
    ArrayList<Book> books = new ArrayList<>();

    public void appendBook(Book book) {
        books.add(book);
    }
    /**
     * Returns the live list, so changes made by the caller show up here.
     */
    public ArrayList<Book> getBooks() {
        return books;
    }
    public void setBooks(ArrayList<Book> books) {
        this.books = books;
    }
}
