/*
 * Binds every book held by the shared BookManager into a list row. The list is read afresh on each
 * count and lookup, so rows follow whatever the manager currently holds. Recycled rows are reused
 * when offered, and each row is marked as a PDF or not from its publication URL.
 */
package com.QUANEZA.coresuccesssystem.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.QUANEZA.coresuccesssystem.manager.BookManager;
import com.QUANEZA.coresuccesssystem.model.Book;
import com.QUANEZA.coresuccesssystem.view.CustomBookListItem;

public class BookListAdapter extends BaseAdapter {
    @Override
    public int getCount() {
        return BookManager.getInstance().getBooks().size();
    }

    @Override
    public Object getItem(int position) {
        return BookManager.getInstance().getBooks().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomBookListItem v;
        Book book = (Book) getItem(position);
        String type = book.getPublicationURL();
        if(convertView != null){
            //use convertView if not null
            v = (CustomBookListItem)convertView;
        }else{
            //create a new item view
            v = new CustomBookListItem(parent.getContext());
        }
        v.setTvTitleText(book.getTitle());
        v.setTvDescriptionText(book.getDescription());
        v.setTvPublisherText(book.getPublisher());
        v.setTvPermissionText(book.getLevel());
        v.setImageURL(book.getImageURL());

        // Only the last three characters are compared, and the comparison is case-sensitive:
        // "guide.pdf" sets the PDF flag, while "guide.PDF" or "guide.epub" do not.
        String extension = type.substring(type.length() - 3);
        boolean isPdf;
        if(extension.equals("pdf")){
            isPdf = true;
        }else{
            isPdf = false;
        }
        v.isBookType(isPdf);
        return v;
    }
}
