/*
 * Binds a list of Chemical rows into a RecyclerView in one of three modes chosen by the static
 * MainActivity.iSearchType. Mode 0 is a plain list with a selection highlight. Modes 1 and 2 add a
 * delete button that asks for confirmation, removes the row and then deletes the name from the
 * history or bookmark store. While MainActivity.bIsSearch is set, each row colours
 * MainActivity.searchText in the name and shows a highlighted excerpt of the stn text built by
 * findInString. Clicks go through MyViewHolder to an optional ItemClickListener and move the
 * static selectedPos, and a long press copies rendered chemical data to the clipboard.
 */
package com.zenrinex.androidnpg;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.MyViewHolder> {
    /**
     * Holds the same list object the caller passed in or handed to filterList, so removals made
     * here also change the caller's list.
     */
    private List<Chemical> chemList;
    /**
     * Set only inside the long-press handler; each press overwrites this and myClip.
     */
    private ClipboardManager myClipboard;
    private ClipData myClip;

    /**
     * Static, so every adapter instance shares one selected index and it outlives any single
     * adapter; NO_POSITION means no row is selected. It is applied to rows only in mode 0.
     */
    public static int selectedPos = RecyclerView.NO_POSITION;
    private ItemClickListener mClickListener;
    /**
     * Taken from the parent in onCreateViewHolder and null before that, so the mode 1 and 2 bind
     * paths, deleteHistory and deleteBookMark all rely on a holder having been created first.
     */
    private Context mContext;

    public MyRecyclerViewAdapter (List<Chemical> chemList) {
        this.chemList = chemList;
    }

    @Override
    public MyRecyclerViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; passing parent
        // still lets the layout's parameters apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_details, parent, false);
        mContext = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyRecyclerViewAdapter.MyViewHolder holder, final int position) {
        holder.itemView.setLongClickable(true);
        // Selected state is refreshed only in mode 0; in modes 1 and 2 a recycled view keeps
        // whatever selected state it last had.
        if (MainActivity.iSearchType == 0) {
            holder.itemView.setSelected(selectedPos == position);
        }
        final Chemical chemical = chemList.get(position);
        // Each case sets name, the stn line and the delete button, then the alternating
        // background. A value outside 0 to 2 matches no case and leaves the recycled view's
        // earlier content as it was.
        switch (MainActivity.iSearchType) {
            case 0 :
                if (MainActivity.bIsSearch) {
                    // While searching, every case-insensitive occurrence of searchText in the name
                    // is coloured, and stn shows an excerpt that starts near the match,
                    // highlighted the same way.
                    Spannable spannableTitle = setHighLightedText(chemical.getName(), MainActivity.searchText);
                    holder.name.setText(spannableTitle);
                    String s = findInString(chemical.getStn(), MainActivity.searchText);
                    Spannable spannableStn = setHighLightedText(s, MainActivity.searchText);
                    holder.stn.setVisibility(View.VISIBLE);
                    holder.stn.setText(spannableStn);
                    holder.del.setVisibility(View.GONE);
                } else {
                    holder.name.setText(chemical.getName());
                    holder.stn.setVisibility(View.GONE);
                    holder.del.setVisibility(View.GONE);
                }
                // Odd positions get light grey and even ones white, so rows alternate: position 3
                // is grey and position 4 is white.
                if (position % 2 == 1) {
                    holder.itemView.setBackgroundColor(Color.parseColor("#E0E0E0"));
                } else {
                    holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
                break;
            
            case 1 :
                if (MainActivity.bIsSearch) {
                    Spannable spannableTitle = setHighLightedText(chemical.getName(), MainActivity.searchText);
                    holder.name.setText(spannableTitle);
                    String s = findInString(chemical.getStn(), MainActivity.searchText);
                    Spannable spannableStn = setHighLightedText(s, MainActivity.searchText);
                    holder.stn.setVisibility(View.VISIBLE);
                    holder.stn.setText(spannableStn);
                    // The name and prompt are held in final locals because the nested anonymous
                    // listeners can capture only effectively final variables.
                    final String sHistn = chemical.getName();
                    // Html.fromHtml turns markup in the name into styled text, and string
                    // concatenation keeps only its plain text, so tags do not show in the prompt.
                    final String sMsg = "Do you want to delete " + Html.fromHtml(chemical.getName()) + " from History?";
                    // The placeholder row whose name equals the msgnoresults string, compared
                    // ignoring case, gets no delete button.
                    if (chemical.getName().equalsIgnoreCase(mContext.getString(R.string.msgnoresults))) {
                        holder.del.setVisibility(View.GONE);
                    } else {
                        holder.del.setVisibility(View.VISIBLE);
                        holder.del.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.Builder deleteDialog = new AlertDialog.Builder(v.getContext());
                                deleteDialog.setTitle(sMsg);
                                deleteDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The list shrinks first so getItemCount already gives the
                                        // new size when notifyItemRemoved runs.
                                        // notifyItemRangeChanged then rebinds the rows from
                                        // position onward, which rebuilds their listeners with
                                        // their new positions.
                                        chemList.remove(position);
                                        notifyItemRemoved(position);
                                        notifyItemRangeChanged(position, chemList.size());
                                        // The stored entry is deleted by name rather than by
                                        // position, so the database delete does not depend on list
                                        // order.
                                        deleteHistory(sHistn);
                                        dialog.dismiss();
                                    }
                                });
                                deleteDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog alert = deleteDialog.create();
                                alert.show();
                            }
                        });
                    }
                } else {
                    // Same confirm-and-delete flow as the search branch, but the stn line stays
                    // hidden.
                    holder.name.setText(chemical.getName());
                    holder.stn.setVisibility(View.GONE);
                    final String sHistn = chemical.getName();
                    final String sMsg = "Do you want to delete " + Html.fromHtml(chemical.getName()) + " from History?";
                    if (chemical.getName().equalsIgnoreCase(mContext.getString(R.string.msgnoresults))) {
                        holder.del.setVisibility(View.GONE);
                    } else {
                        holder.del.setVisibility(View.VISIBLE);
                        holder.del.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.Builder deleteDialog = new AlertDialog.Builder(v.getContext());
                                deleteDialog.setTitle(sMsg);
                                deleteDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        chemList.remove(position);
                                        notifyItemRemoved(position);
                                        notifyItemRangeChanged(position, chemList.size());
                                        deleteHistory(sHistn);
                                        dialog.dismiss();
                                    }
                                });
                                deleteDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog alert = deleteDialog.create();
                                alert.show();
                            }
                        });
                    }
                }
                if (position % 2 == 1) {
                    holder.itemView.setBackgroundColor(Color.parseColor("#E0E0E0"));
                } else {
                    holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
                break;
                            
            // Same as mode 1, except that the prompt names Bookmarks and YES calls deleteBookMark.
            case 2 :
                if (MainActivity.bIsSearch) {
                    Spannable spannableTitle = setHighLightedText(chemical.getName(), MainActivity.searchText);
                    holder.name.setText(spannableTitle);
                    String s = findInString(chemical.getStn(), MainActivity.searchText);
                    Spannable spannableStn = setHighLightedText(s, MainActivity.searchText);
                    holder.stn.setVisibility(View.VISIBLE);
                    holder.stn.setText(spannableStn);
                    final String sBmstn = chemical.getName();
                    final String sMsg = "Do you want to delete " + Html.fromHtml(chemical.getName()) + " from Bookmarks?";
                    if (chemical.getName().equalsIgnoreCase(mContext.getString(R.string.msgnoresults))) {
                        holder.del.setVisibility(View.GONE);
                    } else {
                        holder.del.setVisibility(View.VISIBLE);
                        holder.del.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.Builder deleteDialog = new AlertDialog.Builder(v.getContext());
                                deleteDialog.setTitle(sMsg);
                                deleteDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        chemList.remove(position);
                                        notifyItemRemoved(position);
                                        notifyItemRangeChanged(position, chemList.size());
                                        deleteBookMark(sBmstn);
                                        dialog.dismiss();
                                    }
                                });
                                deleteDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog alert = deleteDialog.create();
                                alert.show();
                            }
                        });
                    }
                } else {
                    holder.name.setText(chemical.getName());
                    holder.stn.setVisibility(View.GONE);
                    final String sBmstn = chemical.getName();
                    final String sMsg = "Do you want to delete " + Html.fromHtml(chemical.getName()) + " from Bookmarks?";
                    if (chemical.getName().equalsIgnoreCase(mContext.getString(R.string.msgnoresults))) {
                        holder.del.setVisibility(View.GONE);
                    } else {
                        holder.del.setVisibility(View.VISIBLE);
                        holder.del.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.Builder deleteDialog = new AlertDialog.Builder(v.getContext());
                                deleteDialog.setTitle(sMsg);
                                deleteDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        chemList.remove(position);
                                        notifyItemRemoved(position);
                                        notifyItemRangeChanged(position, chemList.size());
                                        deleteBookMark(sBmstn);
                                        dialog.dismiss();
                                    }
                                });
                                deleteDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog alert = deleteDialog.create();
                                alert.show();
                            }
                        });
                    }
                }
                if (position % 2 == 1) {
                    holder.itemView.setBackgroundColor(Color.parseColor("#E0E0E0"));
                } else {
                    holder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
                break;
            }

        // Set on every bind so the handler captures the chemical now shown in this row. makeHTML
        // in mode 1 builds the data, Html.fromHtml reduces it to styled text, and the clip is
        // stored as plain text. Returning true consumes the press so no click follows.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
           @Override
            public boolean onLongClick(View v) {
               myClipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
               HtmlRenderer render = new HtmlRenderer(mContext);
               String mHTML = render.makeHTML(chemical.getName(), 1);
               myClip = ClipData.newPlainText("text", Html.fromHtml(mHTML));
               myClipboard.setPrimaryClip(myClip);
               Toast.makeText(v.getContext(), "Chemical Data Copied to Clipboard.  Ready to paste!", Toast.LENGTH_LONG).show();
               return true;
           }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the current list, so the value changes after filterList or a delete.
        return chemList.size();
    }

    /**
     * Looks up the three row views once per holder and routes clicks on the whole row to this
     * holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name;
        public TextView stn;
        public ImageButton del;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.title);
            stn = view.findViewById(R.id.details);
            del = view.findViewById(R.id.btnDelete);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener gets the adapter position, while selectedPos below takes the layout
            // position; the two differ only while adapter updates are pending.
            if (mClickListener != null) mClickListener.onItemClick(v, getAdapterPosition());
            // The old row is notified before selectedPos changes so it rebinds without the
            // highlight, and the new row is notified after so it rebinds with it.
            notifyItemChanged(selectedPos);
            selectedPos = getLayoutPosition();
            notifyItemChanged(selectedPos);
        }
    }

    /**
     * Optional; with no listener set, a click still moves the selection.
     */
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Swaps in the given list reference without copying and redraws every row; later deletes
     * remove items from that list.
     */
    public void filterList(List<Chemical> filteredList) {
        chemList = filteredList;
        notifyDataSetChanged();
    }

    /**
     * Cuts thisString forward to the comma segment holding thisKey, then caps the length.
     * maxString is twice the count of ", " pairs, and the loop runs maxString+1 times. Each pass
     * cuts through the first comma if it lies before the case-insensitive match. For "Acetone,
     * Dimethyl ketone, Propanone" with "prop", 35 minus 31 gives 4. Pass one leaves " Dimethyl
     * ketone, Propanone", pass two leaves " Propanone", later passes change nothing, and "
     * Propanone" is returned with its leading space.
     */
    public String findInString(String thisString, String thisKey) {
        String StrConst = ",";
        String extraString = "...";
        int i = 0;
        String stripStringIn = thisString.trim();
        int initStringLength = stripStringIn.length();
        int trimmedStringLength = stripStringIn.replace(", ", "").length();
        int maxString = initStringLength - trimmedStringLength;
        while (i <= maxString) {
            int keywordPos = stripStringIn.toLowerCase().indexOf(thisKey.toLowerCase());
            // With no match, keywordPos is -1 and no comma index is below it, so nothing is cut.
            // With no comma, -1 cuts at substring(0), which keeps the whole string.
            int stringConstPos = stripStringIn.indexOf(StrConst);
            if (stringConstPos < keywordPos) {
                stripStringIn = stripStringIn.substring(stringConstPos + StrConst.length());
            }
            i++;
        }
        // Results longer than 40 characters become their first 35 plus "...", 38 characters in
        // all.
        if (stripStringIn.length()> 40) {
            return stripStringIn.substring(0, 35) + extraString;
        } else {
            return stripStringIn;
        }
    }

    /**
     * Gives each case-insensitive occurrence of textToHighlight a blue ForegroundColorSpan and a
     * RelativeSizeSpan of 1, which leaves the size unchanged. After a match at endIndex the next
     * search starts one further on, so overlapping matches are marked too: "aaa" with "aa" gets
     * spans at 0 and 1. For "Benzene" with "ene", the span covers 4 to 7, the search from 5 finds
     * nothing, and the text is returned.
     */
    public Spannable setHighLightedText(String text, String textToHighlight) {
        int endIndex = 0;
        // A first index of -1 skips the loop and returns the text with no spans.
        int i = text.toLowerCase().indexOf(textToHighlight.toLowerCase());
        Spannable wordToSpan = new SpannableString(text);
        for (; i < text.length() && i != -1; i++) {
            endIndex = text.toLowerCase().indexOf(textToHighlight.toLowerCase(), i);
            if (endIndex == -1) {
                return wordToSpan;
            } else {
                wordToSpan.setSpan(new RelativeSizeSpan(1), endIndex, endIndex+(textToHighlight.length()), 0);
                wordToSpan.setSpan(new ForegroundColorSpan(Color.BLUE), endIndex, endIndex+(textToHighlight.length()), 0);
                i = endIndex;
            }
        }
        return wordToSpan;
    }

    /**
     * Opens a new helper for each delete. It is closed even when the delete throws, because the
     * exception is caught and printed first. The confirming toast appears only while an
     * accessibility service is enabled.
     */
    public void deleteHistory(String delName) {
        HistoryDatabaseOperations historyDatabaseOperations = new HistoryDatabaseOperations(mContext);
        try {
            historyDatabaseOperations.deleteHistoryItem(historyDatabaseOperations, delName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        historyDatabaseOperations.close();
        AccessibilityManager accessibilityManager = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager != null && accessibilityManager.isEnabled()) {
            Toast.makeText(mContext, "Deleted " + delName + " from History", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same pattern as deleteHistory, applied to the bookmark store.
     */
    public void deleteBookMark(String delName) {
        BookmarkDatabaseOperations bookmarkDatabaseOperations = new BookmarkDatabaseOperations(mContext);
        try {
            bookmarkDatabaseOperations.deleteBookmark(bookmarkDatabaseOperations, delName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bookmarkDatabaseOperations.close();
        AccessibilityManager accessibilityManager = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager != null && accessibilityManager.isEnabled()) {
            Toast.makeText(mContext, "Deleted " + delName + " from Bookmarks", Toast.LENGTH_SHORT).show();
        }
    }
}
