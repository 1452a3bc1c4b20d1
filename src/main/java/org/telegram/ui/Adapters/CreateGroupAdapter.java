/*
 * A sectioned RecyclerListView adapter for choosing group members. In browse mode it shows one
 * section per letter from ContactsController, each with a header row followed by that letter's
 * contacts. In search mode, section 0 lists local contact matches followed by the helper's local
 * server results. Section 1 exists only when there are global results and holds a header followed
 * by those results. searchDialogs debounces each query by 300 ms, starts a server search, and
 * matches contacts on the search queue. updateSearchResults then publishes the matches on the UI
 * thread. Checkbox state comes from ignoreUsers (shown checked and locked) and selectedContacts,
 * both supplied by the caller.
 */
package org.telegram.ui.Adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ContactsController;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.Utilities;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Cells.ContactsCell;
import org.telegram.ui.Cells.GraySectionCell;
import org.telegram.ui.Components.EmptyTextProgressView;
import org.telegram.ui.Components.GroupCreateSpan;
import org.telegram.ui.Components.RecyclerListView;

public class CreateGroupAdapter extends RecyclerListView.SectionsAdapter {
    /**
     * The account is fixed when the adapter is created. Every controller lookup below uses it.
     */
    private int currentAccount = UserConfig.selectedAccount;

    private boolean searching = false;
    private Runnable searchRunnable;
    private SearchAdapterHelper searchAdapterHelper;
    private ArrayList<TLObject> searchResult = new ArrayList<>();
    private ArrayList<CharSequence> searchResultNames = new ArrayList<>();
    private Context mContext;
    private EmptyTextProgressView emptyView;
    private SparseArray<TLObject> ignoreUsers;
    private SparseArray<GroupCreateSpan> selectedContacts;

    /**
     * sectionsDict and sectionsArray are the controller's own collections, assigned by reference,
     * so changes there show up after the next notifyDataSetChanged.
     */
    private HashMap<String, ArrayList<TLRPC.TL_contact>> sectionsDict;
    private ArrayList<String> sectionsArray;

    public CreateGroupAdapter(Context context) {
        mContext = context;

        sectionsDict = ContactsController.getInstance(currentAccount).usersNoSelfSectionsDict;
        sectionsArray = ContactsController.getInstance(currentAccount).sortedUsersNoSelfSectionsArray;

        searchAdapterHelper = new SearchAdapterHelper(false);
        // Runs when a server search completes. The empty text is shown only when no local search
        // is pending and the helper is idle.
        searchAdapterHelper.setDelegate(searchId -> {
            if (searchRunnable == null && !searchAdapterHelper.isSearchInProgress()) {
                emptyView.showTextView();
            }
            notifyDataSetChanged();
        });
    }

    @Override
    public View getSectionHeaderView(int section, View view) {
        // No sticky header view is supplied. Headers are ordinary rows at position 0.
        return null;
    }

    @Override
    public int getSectionCount() {
        if (searching) {
            // Search mode has one section, or two when global results exist.
            if (searchAdapterHelper.getGlobalSearch().size() > 0) {
                return 2;
            } else {
                return 1;
            }
        } else {
            return sectionsArray.size();
        }
    }

    @Override
    public int getCountForSection(int section) {
        if (searching) {
            int count = 0;
            if (section == 0) {
                count += searchResult.size();
                count += searchAdapterHelper.getLocalServerSearch().size();
            } else if (section == 1) {
                // The +1 is the GlobalSearch header row at position 0 of section 1.
                count += searchAdapterHelper.getGlobalSearch().size() + 1;
            }
            return count;
        } else {
            ArrayList<TLRPC.TL_contact> arr = sectionsDict.get(sectionsArray.get(section));
            // The +1 is the letter header. For example, a letter with 3 contacts yields 4 rows.
            return arr.size() + 1;
        }
    }

    @Override
    public boolean isEnabled(int section, int row) {
        if (searching) {
            // Header rows return null from getItem and are disabled. Anything that is not a user
            // is also disabled.
            TLObject object = (TLObject) getItem(section, row);
            if (object instanceof TLRPC.User) {
                TLRPC.User user = (TLRPC.User) object;
                if (ignoreUsers != null) {
                    // Users listed in ignoreUsers cannot be tapped, even though they are shown
                    // checked.
                    return ignoreUsers.indexOfKey(user.id) < 0;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } else {
            if (row != 0) {
                if (ignoreUsers != null) {
                    ArrayList<TLRPC.TL_contact> arr = sectionsDict.get(sectionsArray.get(section));
                    // row - 1 skips the header at row 0.
                    TLRPC.User user = MessagesController.getInstance(currentAccount).getUser(arr.get(row - 1).user_id);

                    return ignoreUsers.indexOfKey(user.id) < 0;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    @Override
    public int getItemViewType(int section, int position) {
        if (searching) {
            if (section == 0) {
                return 1;
            } else if (section == 1) {
                if (position == 0) {
                    return 2;
                } else {
                    return 1;
                }
            }
        } else {
            if (position == 0) {
                return 2;
            } else {
                return 1;
            }
        }
        // Reached only for a search section index above 1.
        return -1;
    }

    public Object getItem(int section, int position) {
        if (searching) {
            // Section 0 concatenates the two lists. With 2 local matches and 3 server results,
            // positions 0–1 come from searchResult, 2–4 from the helper's local server list, and 5
            // onward return null.
            int localCount = searchResult.size();
            int globalCount = searchAdapterHelper.getLocalServerSearch().size();
            if (section == 0) {
                if (position >= 0 && position < localCount) {
                    return searchResult.get(position);
                } else if (position >= localCount && position < localCount + globalCount) {
                    return searchAdapterHelper.getLocalServerSearch().get(position - localCount);
                } else {
                    return null;
                }
            } else if (section == 1) {
                // Position 0 is the header, so global result k sits at position k + 1.
                if (position > 0) {
                    return searchAdapterHelper.getGlobalSearch().get(position - 1);
                }
            }
            return null;
        } else {
            ArrayList<TLRPC.TL_contact> arr = sectionsDict.get(sectionsArray.get(section));
            // Browse mode expects position ≥ 1, because position 0 is the header and would index
            // -1.
            TLRPC.User user = MessagesController.getInstance(currentAccount).getUser(arr.get(position - 1).user_id);
            return user;
        }
    }

    @Override
    public void onBindViewHolder(int section, int position, RecyclerView.ViewHolder holder) {
        switch (holder.getItemViewType() ) {
            case 1: {
                ContactsCell contactsCell = (ContactsCell) holder.itemView;

                Object obj = null;
                if (searching) {
                    obj = getItem(section, position);
                    TLObject object = (TLObject) obj;
                    if (object != null) {
                        String un = null;
                        if (object instanceof TLRPC.User) {
                            un = ((TLRPC.User) object).username;
                        } else {
                            un = ((TLRPC.Chat) object).username;
                        }

                        if (position > searchResult.size() && un != null && !TextUtils.isEmpty(un)) {
                            String foundUserName = searchAdapterHelper.getLastFoundUsername();
                            if (foundUserName.startsWith("@")) {
                                foundUserName = foundUserName.substring(1);
                            }
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                            spannableStringBuilder.append("@");
                            spannableStringBuilder.append(un);
                            int index = AndroidUtilities.indexOfIgnoreCase(un, foundUserName);
                            if (index != -1) {
                                int len = foundUserName.length();
                                if (index == 0) {
                                    len++;
                                } else {
                                    index++;
                                }
                                spannableStringBuilder.setSpan(new ForegroundColorSpan(Theme.getColor(Theme.key_windowBackgroundWhiteBlueText4)), index, index + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                    // object may be null for an out-of-range position, and it is passed through to
                    // the cell as is.
                    contactsCell.setData(object);
                    contactsCell.setNeedDivider(true);
                } else {
                    ArrayList<TLRPC.TL_contact> arr = sectionsDict.get(sectionsArray.get(section));
                    TLRPC.User user = MessagesController.getInstance(currentAccount).getUser(arr.get(position - 1).user_id);
                    contactsCell.setData(user);
                    // The last contact in a section (position == arr.size()) gets no divider,
                    // leaving the next header undivided.
                    contactsCell.setNeedDivider(position < arr.size());
                    obj = user;
                }
                // Users map to positive ids and chats to negated ids, so both can be keys in the
                // same SparseArrays. An id of 0 leaves the checkbox untouched.
                int id = 0;
                if (obj instanceof TLRPC.User) {
                    id = ((TLRPC.User) obj).id;
                } else if (obj instanceof TLRPC.Chat) {
                    id = -((TLRPC.Chat) obj).id;
                }
                if (id != 0) {
                    // Ignored users are drawn checked and disabled. Any other row requires
                    // selectedContacts to have been set through setSelectedContacts.
                    if (ignoreUsers != null && ignoreUsers.indexOfKey(id) >= 0) {
                        contactsCell.setChecked(true, false);
                        contactsCell.setCheckBoxEnabled(false);
                    } else {
                        contactsCell.setChecked(selectedContacts.indexOfKey(id) >= 0, false);
                        contactsCell.setCheckBoxEnabled(true);
                    }
                }
                break;
            }

            default: {
                GraySectionCell sectionCell = (GraySectionCell) holder.itemView;

                if (searching) {
                    // In search mode the only header is section 1's global-results header.
                    sectionCell.setText(LocaleController.getString("GlobalSearch", R.string.GlobalSearch));
                } else {
                    sectionCell.setText(sectionsArray.get(section));
                }
                break;
            }
        }
    }

    @Override
    public int getPositionForScrollProgress(float progress) {
        return 0;
    }

    @Override
    public String getLetter(int position) {
        return null;
    }

    @Override
    public int getPositionForLetter(String letter)
    {
        // Returns the flat position of a letter's header by summing the rows of earlier sections,
        // headers included. With A holding 2 contacts (3 rows) and B after it, "B" maps to 3. An
        // unknown letter returns -1.
        int sectionIndex = sectionsArray.indexOf(letter);
        if (sectionIndex != -1)
        {
            int count = 0;
            for (int a = 0; a < sectionIndex; a++)
            {
                count += getCountForSection(a);
            }
            return count;
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case 1:
                view = new ContactsCell(mContext, 2);
                break;
            default:
                view = new GraySectionCell(mContext);
                break;
        }
        return new RecyclerListView.Holder(view);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder)
    {
        // Only contact cells hold state that recycle releases. Header cells need nothing.
        if (holder.getItemViewType() == 1)
        {
            ContactsCell contactCell = (ContactsCell) holder.itemView;
            contactCell.recycle();
        }
    }

    public void setSearching(boolean value) {
        // Skips the full refresh when the mode does not actually change.
        if (searching == value) {
            return;
        }
        searching = value;
        notifyDataSetChanged();
    }

    public boolean getSearching() {
        return searching;
    }

    public void searchDialogs(final String query) {
        // Cancels any pending stage, so only the newest query's chain can still run.
        if (searchRunnable != null) {
            Utilities.searchQueue.cancelRunnable(searchRunnable);
            searchRunnable = null;
        }
        // A null query clears the local matches and resets the helper's merged and server results.
        if (query == null) {
            searchResult.clear();
            searchResultNames.clear();
            searchAdapterHelper.mergeResults(null);
            searchAdapterHelper.queryServerSearch(null, true, false, false, false, false, 0, false, 0, 0);
            notifyDataSetChanged();
        } else {
            // After 300 ms on the search queue, the chain hops to the UI thread to start the
            // server query, then posts the local matching back to the search queue. searchRunnable
            // is reassigned at each stage, so a newer call can cancel whichever stage is still
            // pending.
            Utilities.searchQueue.postRunnable(searchRunnable = () -> AndroidUtilities.runOnUIThread(() -> {
                searchAdapterHelper.queryServerSearch(query, true, false, true, false, false, 0, false, 0, 0);
                Utilities.searchQueue.postRunnable(searchRunnable = () -> {
                    String search1 = query.trim().toLowerCase();
                    // A query that is empty after trimming publishes empty results without
                    // scanning contacts.
                    if (search1.length() == 0) {
                        updateSearchResults(new ArrayList<>(), new ArrayList<>());
                        return;
                    }
                    String search2 = LocaleController.getInstance().getTranslitString(search1);
                    // The transliterated query is kept only when it differs from the original and
                    // is non-empty, so search holds one or two terms.
                    if (search1.equals(search2) || search2.length() == 0) {
                        search2 = null;
                    }
                    String[] search = new String[1 + (search2 != null ? 1 : 0)];
                    search[0] = search1;
                    if (search2 != null) {
                        search[1] = search2;
                    }

                    ArrayList<TLObject> resultArray = new ArrayList<>();
                    ArrayList<CharSequence> resultArrayNames = new ArrayList<>();
                    ArrayList<TLObject> contactsCopy = new ArrayList<>();

                    ArrayList<TLRPC.TL_contact> arr = ContactsController.getInstance(currentAccount).contacts;
                    for (int a = 0; a < arr.size(); a++) {
                        TLRPC.User user = MessagesController.getInstance(currentAccount).getUser(arr.get(a).user_id);
                        // Self and deleted users are excluded before matching.
                        if (user != null && !user.self && !user.deleted) {
                            contactsCopy.add(user);
                        }
                    }
                    for (int a = 0; a < contactsCopy.size(); a++) {
                        TLObject obj = contactsCopy.get(a);

                        String name = null;
                        String username;
                        if (obj instanceof TLRPC.User) {
                            TLRPC.User user = (TLRPC.User) obj;
                            name = ContactsController.formatName(user.first_name, user.last_name).toLowerCase();
                            username = user.username;
                        } else {
                            name = ((TLRPC.Chat) obj).title;
                            username = ((TLRPC.Chat) obj).username;
                        }

                        String tName = LocaleController.getInstance().getTranslitString(name);
                        if (name.equals(tName)) {
                            tName = null;
                        }

                        // A name match (found = 1) means the name, or its transliteration, starts
                        // with the term or has a word starting with it. For example, "an" matches
                        // "john anderson" through " an". Otherwise a username prefix gives found =
                        // 2. The break stops after the first matching term, so each contact is
                        // added at most once.
                        int found = 0;
                        for (String q : search) {
                            if (name.startsWith(q) || name.contains(" " + q) || tName != null && (tName.startsWith(q) || tName.contains(" " + q))) {
                                found = 1;
                            } else if (username != null && username.startsWith(q)) {
                                found = 2;
                            }

                            if (found != 0) {
                                if (found == 1) {
                                    if (obj instanceof TLRPC.User) {
                                        TLRPC.User user = (TLRPC.User) obj;
                                        resultArrayNames.add(AndroidUtilities.generateSearchName(user.first_name, user.last_name, q));
                                    } else {
                                        resultArrayNames.add(AndroidUtilities.generateSearchName(((TLRPC.Chat) obj).title, null, q));
                                    }
                                } else {
                                    // Username matches are shown as "@username", with the "@term"
                                    // part highlighted.
                                    resultArrayNames.add(AndroidUtilities.generateSearchName("@" + username, null, "@" + q));
                                }
                                resultArray.add(obj);
                                break;
                            }
                        }
                    }
                    updateSearchResults(resultArray, resultArrayNames);
                });
            }), 300);
        }
    }

    private void updateSearchResults(final ArrayList<TLObject> users, final ArrayList<CharSequence> names) {
        AndroidUtilities.runOnUIThread(() -> {
            // Results that arrive after search mode has been turned off are discarded.
            if (!searching) {
                return;
            }
            // Clearing searchRunnable tells the helper's delegate that the local search is
            // finished.
            searchRunnable = null;
            searchResult = users;
            searchResultNames = names;
            searchAdapterHelper.mergeResults(searchResult);
            if (searching && !searchAdapterHelper.isSearchInProgress()) {
                // emptyView must have been set through setEmptyView before a search can finish.
                emptyView.showTextView();
            }
            notifyDataSetChanged();
        });
    }

    public void setEmptyView(EmptyTextProgressView view) {
        // A null argument is ignored and the previous view is kept. setIgnoreUsers and
        // setSelectedContacts follow the same rule.
        if (view != null) {
            emptyView = view;
        }
    }

    public void setIgnoreUsers(SparseArray<TLObject> value) {
        if (value != null) {
            ignoreUsers = value;
        }
    }

    public void setSelectedContacts(SparseArray<GroupCreateSpan> value) {
        if (value != null) {
            selectedContacts = value;
        }
    }

    @Override
    public String[] getLetters()
    {
        // Returns an empty array when there are no sections. Otherwise an up-arrow entry comes
        // first, followed by the section letters in order, so the index bar has one more entry
        // than there are sections.
        String[] sections = new String[0];
        if (sectionsArray != null && sectionsArray.size() > 0)
        {
            sections = new String[sectionsArray.size() + 1];
            sections[0] = "\u2191";
            for (int i = 0; i < sectionsArray.size(); i++)
            {
                sections[i + 1] = sectionsArray.get(i);
            }
        }
        return sections;
    }
}
