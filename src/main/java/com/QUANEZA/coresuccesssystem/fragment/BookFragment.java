/*
 * Shows a searchable list of publications loaded from the Firebase Realtime Database and opens a
 * detail screen for a tapped book if the user's access level allows it. BookManager's shared book
 * list holds the books on screen: loadDataFromFIR clears and refills it, search replaces it with a
 * filtered subset, and item clicks index into it. Startup runs onCreate (empty lists), then
 * initInstances, which loads the user profile through initUser before fetching books. The
 * isInitDataLoading flag keeps onResume from starting a second profile-and-data load while the
 * first is still running.
 */
package com.QUANEZA.coresuccesssystem.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.QUANEZA.coresuccesssystem.R;
import com.QUANEZA.coresuccesssystem.activity.MainActivity;
import com.QUANEZA.coresuccesssystem.adapter.BookListAdapter;
import com.QUANEZA.coresuccesssystem.manager.BookManager;
import com.QUANEZA.coresuccesssystem.manager.UserManager;
import com.QUANEZA.coresuccesssystem.model.Book;
import com.QUANEZA.coresuccesssystem.util.Helper;
import com.QUANEZA.coresuccesssystem.util.MainMenu;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

public class BookFragment extends BaseFragment {

    /**
     * Set true just before the first initUser call and reset to false when any fetch completes or
     * is cancelled, so the first onResume after view creation skips its reload.
     */
    private boolean isInitDataLoading = false;
    SwipeRefreshLayout bookSwipeRefresh;
    RoundedImageView profileImage;
    ImageView logoImage;
    SearchView bookSearchView;
    /**
     * Snapshot of the full book list, taken when the search view opens; filtering and restoring on
     * close both work from this copy.
     */
    ArrayList<Book> allBooks;
    /**
     * Latest search result; it is replaced on each query change and cleared when the search view
     * closes.
     */
    ArrayList<Book> filteredBooks;
    ListView bookListView;
    BookListAdapter bookListAdapter;
    AlertDialog.Builder dialogBuilder;

    /**
     * Created lazily on the first load and reused for later refreshes.
     */
    DatabaseReference publicationsReference;
    private Handler mHandler;
    private String mQueryString;


    /**
     * A signed-in user gets the main menu, whose sign-out callback resets the avatar to the
     * default drawable with a transparent border. Anyone else is sent to the login fragment, which
     * requires the host activity to be a MainActivity.
     */
    final View.OnClickListener mainMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FirebaseAuth mAuth;
            mAuth = FirebaseAuth.getInstance();
            if (mAuth.getCurrentUser() != null) {
                MainMenu mainMenu = new MainMenu(new MainMenu.MainMenuListener() {
                    @Override
                    public void userSignedOut() {
                        profileImage.setImageResource(R.drawable.profile);
                        profileImage.setBorderColor(ContextCompat.getColor(BookFragment.this.getContext(), android.R.color.transparent));
                    }
                }, getContext(), "Book");
                mainMenu.showMainMenu();
            } else {
                MainActivity activity = (MainActivity) getActivity();
                activity.addLoginFragment();
            }
        }
    };

    /**
     * Expands the search view to full width by hiding the avatar and logo, so the query field has
     * the whole header row.
     */
    View.OnClickListener searchOpenListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            profileImage.setVisibility(View.GONE);
            logoImage.setVisibility(View.GONE);
            bookSearchView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            // Update all publications list, as a copy that a refresh emptying the shared list leaves whole
            allBooks = new ArrayList<>(BookManager.getInstance().getBooks());
        }
    };

    /**
     * Undoes the layout change of searchOpenListener and puts the snapshot back into BookManager.
     * Returning false lets the SearchView run its own default close handling as well.
     */
    SearchView.OnCloseListener searchCloseListener = new SearchView.OnCloseListener() {
        @Override
        public boolean onClose() {
            profileImage.setVisibility(View.VISIBLE);
            logoImage.setVisibility(View.VISIBLE);
            bookSearchView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

            // Restore the full book list shown in the list view
            BookManager.getInstance().setBooks(allBooks);

            filteredBooks.clear();
            bookListAdapter.notifyDataSetChanged();

            return false;
        }
    };

    /**
     * The arguments bundle is empty; all state is built in onCreate and onCreateView.
     */
    public static BookFragment newInstance() {
        BookFragment fragment = new BookFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void init(Bundle savedInstanceState) {

        // Init book lists
        filteredBooks = new ArrayList<>();
        allBooks = new ArrayList<>();
    }

    /**
     * Wiring order matters: initUser runs before the adapter is created, so the first
     * loadDataFromFIR call sees a null adapter and skips notifying it.
     */
    private void initInstances(View rootView, Bundle savedInstanceState) {
        // Init 'View' instance(s)
        profileImage = rootView.findViewById(R.id.iv_book_profile);
        profileImage.setOnClickListener(mainMenuClickListener);

        logoImage = rootView.findViewById(R.id.iv_book_logo);

        bookSwipeRefresh = rootView.findViewById(R.id.swipe_book);
        bookSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDataFromFIR();
            }
        });


        isInitDataLoading = true;
        initUser();

        bookSearchView = rootView.findViewById(R.id.search_book);
        bookSearchView.setOnSearchClickListener(searchOpenListener);
        bookSearchView.setOnCloseListener(searchCloseListener);
        bookSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Filtering is case-insensitive substring matching on the title, so typing "AB"
                // keeps a book titled "the abc". An empty string matches every title, which shows
                // the full snapshot again.
                mQueryString = newText;

                // Books whose title matches the user input are shown here
                filteredBooks = searchBookOf(allBooks, mQueryString);
                BookManager.getInstance().setBooks(filteredBooks);

                // Refresh the list with the filtered data
                bookListAdapter.notifyDataSetChanged();
                return true;
            }
        });


        bookListView = rootView.findViewById(R.id.bookListView);
        bookListAdapter = new BookListAdapter();
        bookListView.setAdapter(bookListAdapter);
        bookListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is looked up in BookManager's current list, filtered or not, so it
                // relies on the list view showing that same list.
                UserManager userManager = UserManager.getInstance();
                ArrayList<Book> bookArrayList = BookManager.getInstance().getBooks();
                Book book = bookArrayList.get(position);
                // Books whose level is "Free" open without any sign-in or permission check.
                if (book.getLevel().equals("Free")) {
                    moveToBookDetail(book);
                } else {
                    // With no loaded profile, the positive button of the dialog triggers the
                    // avatar's click listener, which shows the login fragment or the main menu.
                    if (userManager.getCurrentUser().getUserProfile() == null) {
                        dialogBuilder = new AlertDialog.Builder(getContext());
                        dialogBuilder.setTitle("คุณยังไม่ได้ลงชื่อเข้าใช้ ?")
                                .setPositiveButton("ลงชื่อเข้าใช้", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        profileImage.performClick();
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                })
                                .show();
                    } else {
                        // A signed-in user with a profile is checked against the book's level, and
                        // refused users get an explanatory dialog instead.
                        if (userManager.checkPermissionIsAllow(book.getLevel())) {
                            moveToBookDetail(book);
                        } else {
                            dialogBuilder = new AlertDialog.Builder(getContext());
                            dialogBuilder.setTitle("Problem!")
                                    .setMessage("คุณไม่สามารถเปิดสื่อนี้ได้ เนื่องจากสิทธิการเข้าถึง")
                                    .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    })
                                    .show();
                        }
                    }
                }

            }
        });

    }

    /**
     * Without a Firebase user, books load straight away. With a user whose profile is already
     * cached, the progress indicator is closed and the avatar is set up before loading. Otherwise
     * the profile is initialised first and the books load in finishInitUser.
     */
    private void initUser() {
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            Helper.showProgress(getContext(), null, getString(R.string.load_user_profile));
            if (UserManager.getInstance().getCurrentUser().getUserProfile() == null) {
                UserManager.getInstance().initUserData();
                UserManager.getInstance().setListener(new UserManager.UserManagerListener() {
                    @Override
                    public void finishInitUser() {
                        hideProgress();
                        Helper.setupProfileUI(profileImage);
                        loadDataFromFIR();
                    }
                });
                // Data is loaded once the user profile has been initialised
                return;
            } else {
                hideProgress();
                Helper.setupProfileUI(profileImage);
            }

        }

        loadDataFromFIR();
    }

    /**
     * Stops whichever indicator is active. During a pull-to-refresh only the swipe spinner is
     * running, because loadDataFromFIR shows the progress dialog only when no refresh is in
     * progress.
     */
    private void hideProgress() {
        if (bookSwipeRefresh.isRefreshing()) {
            bookSwipeRefresh.setRefreshing(false);
        } else {
            Helper.hideProgress();
        }
    }

    private void loadDataFromFIR() {
        if (!bookSwipeRefresh.isRefreshing()) {
            Helper.showProgress(getContext(), null, "Loading...");
        }

        // Empties the shared list before the fetch. A non-empty result replaces it; an empty
        // snapshot leaves it empty. The list view is told, except on the first load, which runs
        // before its adapter exists.
        BookManager.getInstance().getBooks().clear();
        if (bookListAdapter != null) {
            bookListAdapter.notifyDataSetChanged();
        }

        if (publicationsReference == null) {
            publicationsReference = FirebaseDatabase.getInstance().getReference("publications");
        }
        // A single-value listener reads the publications node once. Later changes in the database
        // are not pushed here; they arrive only through another refresh or resume.
        publicationsReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getChildrenCount() > 0) {
                    ArrayList<Book> array_books = new ArrayList<>();
                    for (DataSnapshot snapPub : dataSnapshot.getChildren()) {
                        Book book = snapPub.getValue(Book.class);
                        // The child key is not part of the stored value, so it is copied into the
                        // book as its id.
                        book.setId(snapPub.getKey());
                        array_books.add(book);
                    }
                    isInitDataLoading = false;
                    // Newest books first
                    Collections.sort(array_books, Collections.<Book>reverseOrder(new Comparator<Book>() {
                        // One formatter per sort, reused for every comparison in that sort.
                        private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        @Override
                        public int compare(Book o1, Book o2) {
                            int result = -1;
                            try {
                                // The 'Z' in the pattern is a literal, so the zone is set to GMT
                                // here to read the stamps as UTC.
                                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                                Date date1 = sdf.parse(o1.getLastUpdate());
                                Date date2 = sdf.parse(o2.getLastUpdate());

                                Date date = sdf.parse(o1.getLastUpdate());
                                result = date1.compareTo(date2);

                            } catch (ParseException | NullPointerException ex) {
                                ex.printStackTrace();
                                result = Helper.compareUnparsedStamps(sdf, o1.getLastUpdate(), o2.getLastUpdate());
                            }
                            return result;
                        }
                    }));
                    BookManager.getInstance().setBooks(array_books);
                    bookListAdapter.notifyDataSetChanged();
                    hideProgress();
                } else {
                    isInitDataLoading = false;
                    hideProgress();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                isInitDataLoading = false;
                hideProgress();
            }
        });
    }

    /**
     * The book is passed as a parcelable under "book", and the back-button title under
     * "previous_book", to the pushed detail fragment.
     */
    private void moveToBookDetail(Book book) {
        BookDetailFragment fragment;
        fragment = new BookDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("book", book);
        args.putString("previous_book", getString(R.string.back_button_title_book));
        fragment.setArguments(args);
        navigation.pushFragment(fragment, null);
    }

    /**
     * Returns a new list, so the source list passed in is never changed. Titles and query are both
     * lowercased before the contains check.
     */
    private ArrayList<Book> searchBookOf(ArrayList<Book> book_list, String title) {
        ArrayList<Book> filter_book = new ArrayList<>();
        for (Book filter : book_list) {
            if (filter.getTitle().toLowerCase().contains(title.toLowerCase())) {
                filter_book.add(filter);
            }
        }
        return filter_book;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // The book lists must exist before onCreateView wires the search listeners that read and
       // clear them.
       init(savedInstanceState);
        if (savedInstanceState != null) {
            this.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book, container, false);
        initInstances(view, savedInstanceState);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the query triggers onQueryTextChange with an empty string, which puts every
        // snapshot book back into BookManager. The view is then collapsed, so the fragment resumes
        // with the normal header and an unfiltered list.
        if (!bookSearchView.isIconified()) {
            bookSearchView.setQuery("", false);
            bookSearchView.setIconified(true);
            Helper.hideSoftKeyboard(bookSearchView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // For a signed-in user, each resume after the initial load reloads the profile and then
        // refetches the books in finishInitUser. Signed-out users keep the list they already have.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            if (!isInitDataLoading) {
                Helper.showProgress(getContext(), null, getString(R.string.load_user_profile));
                UserManager.getInstance().initUserData();
                UserManager.getInstance().setListener(new UserManager.UserManagerListener() {
                    @Override
                    public void finishInitUser() {
                        hideProgress();
                        Helper.setupProfileUI(profileImage);
                        loadDataFromFIR();
                    }
                });
            }
        }
    }
}
