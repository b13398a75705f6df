/*
 * Shows a book's PDF. onCreate reads the Book from the fragment arguments, and onCreateView sets
 * the title and starts a DownloadFileFromURL task for the publication URL. The task's callbacks
 * drive the progress dialog and the PDFView. onDownloading must run before onFinishDownload,
 * because the file is opened from the cache directory under the name it records.
 */
package com.QUANEZA.coresuccesssystem.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.QUANEZA.coresuccesssystem.R;
import com.QUANEZA.coresuccesssystem.model.Book;
import com.QUANEZA.coresuccesssystem.util.DownloadFileFromURL;
import com.QUANEZA.coresuccesssystem.util.Helper;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

public class BookDetailFragment extends BaseFragment implements DownloadFileFromURL.DownloadFileFromURLListener {
    ImageButton backButton;
    TextView titleView;
    TextView previousTitleView;
    PDFView pdfView;
    String downloadedFileName;

    /**
     * Read from the "book" argument and dereferenced in initInstances, so callers must put a Book
     * into the arguments that newInstance creates.
     */
    Book book;

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Relies on the host implementing FragmentNavigation, which BaseFragment assigns in
            // onAttach.
            navigation.popFragment();
        }
    };


    public static BookDetailFragment newInstance() {
        BookDetailFragment fragment = new BookDetailFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void init(Bundle bundle) {
        // Reads getArguments rather than the saved-state bundle passed in, so a recreated fragment
        // gets the same book.
        Bundle args = getArguments();
        if (args != null) {
            book = args.getParcelable("book");
        }
    }

    private void initInstances(View rootView, Bundle savedInstanceState) {
        backButton = rootView.findViewById(R.id.btn_home_detail_back);
        pdfView = rootView.findViewById(R.id.pdfViewer);
        titleView = rootView.findViewById(R.id.tv_book_detail_toolbar_title);
        previousTitleView = rootView.findViewById(R.id.tv_book_detail_toolbar_previous_title);

        backButton.setOnClickListener(backClickListener);
        previousTitleView.setOnClickListener(backClickListener);
        titleView.setText(book.getTitle());
        DownloadFileFromURL downloadFileFromURL = new DownloadFileFromURL();
        // The task reports back through this fragment's DownloadFileFromURLListener methods.
        downloadFileFromURL.listener = this;
        downloadFileFromURL.execute(book.getPublicationURL());
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_book_detail, container, false);
        initInstances(rootView, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDownloading(String fileName) {
        downloadedFileName = fileName;
    }

    @Override
    public void onFinishDownload() {
        Helper.hideProgress();
        // The user may have left the screen while the download ran; the fragment then has no context.
        if (getContext() == null) {
            return;
        }
        // Opens the recorded file name inside the cache directory, starting on the first page with
        // a spacing of 10 between pages.
        pdfView.fromFile(new File(getContext().getCacheDir(), downloadedFileName))
                .spacing(10)
                .defaultPage(0)
                .load();
    }

    @Override
    public void onFailDownload() {
        Helper.hideProgress();
        // Same detached check as in onFinishDownload, so no toast is shown once the fragment has
        // left its activity.
        if (getContext() == null) {
            return;
        }
        Helper.showToast(getActivity(), "Download failed. Please try again.");
    }

    @Override
    public void onStartDownload() {
        // Progress shown here is hidden in both onFinishDownload and onFailDownload before their
        // context checks, so it is dismissed even when the fragment is gone.
        Helper.showProgress(getContext(), null, "Loading...");
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
