/*
 * Shows languages as radio-button rows in a RecyclerView and lets the user pick up to three. A tap
 * toggles the row's title in the static list str and its code in lanCodeFinal, writes str to
 * preferences through Sharepref, and updates the row model's selected flag. The continue button is
 * shown whenever the running counter is non-zero. setFilter swaps in a filtered copy of the rows
 * while allItems keeps the constructor list, so each tap finds the code by the row's index in that
 * full list through lanCode. Any exception thrown while handling a tap is swallowed.
 */
package com.download.fvd.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.download.fvd.Models.DownloadTask;
import com.download.fvd.activity.LanguageActivity;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;

import java.util.ArrayList;
import java.util.List;

public class LanguagesAdapter extends RecyclerView.Adapter<LanguagesAdapter.ViewHolder> {
    /**
     * mItems is what is displayed; allItems stays the constructor list and is used only for index
     * lookups.
     */
    private List<DownloadTask> mItems, allItems;
    private ItemListener mListener;

    private LanguageActivity context;
    /**
     * Static lists shared by all instances. Each constructor call replaces str and lanCodeFinal
     * with empty lists. lanCode lines up index-for-index with the constructor's full list.
     */
    public static ArrayList<String> str, lanCode, lanCodeFinal;
    Button btnContinue;
    /**
     * Number of languages picked through this adapter; 3 is the cap, and 0 hides the continue
     * button.
     */
    private int counter = 0;


    public LanguagesAdapter(LanguageActivity context, ArrayList<DownloadTask> list, ItemListener mListener, Button cont, ArrayList<String> lancod) {
        this.context = context;
        mItems = list;
        allItems = list;
        lanCode = lancod;
        this.mListener = mListener;
        btnContinue = cont;
        str = new ArrayList<>();
        lanCodeFinal = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.country_list_cb, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {
        holder.checkedSongs.setText(mItems.get(pos).getTitle());
        holder.checkedSongs.setChecked(mItems.get(pos).isSelected());
        // The model itself is the tag, so the click handler reaches it directly instead of through
        // a position.
        holder.checkedSongs.setTag(mItems.get(pos));

        holder.checkedSongs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    RadioButton cb = (RadioButton) view;
                    DownloadTask contact = (DownloadTask) cb.getTag();
                    // The picked row's own code, also when a search has filtered the rows.
                    String code = lanCode.get(allItems.indexOf(contact));

                    if (cb.isChecked()) {
                        // Below the cap, tapping a title that is already picked removes it, and
                        // tapping a new title adds it.
                        if (counter != 3) {
                            if (str.contains(contact.getTitle())) {
                                counter = counter - 1;
                                str.remove(contact.getTitle());
                                lanCodeFinal.remove(code);
                                new Sharepref(context).setLanguages(str);
                                contact.setSelected(false);
                                // Unchecked by hand because clicking a RadioButton cannot clear
                                // it.
                                cb.setChecked(false);

                            } else {
                                counter = counter + 1;
                                str.add(contact.getTitle());
                                lanCodeFinal.add(code);
                                Sharepref sharepref = new Sharepref(context);
                                // Adding a language writes str to preferences, and so does each
                                // removal.
                                sharepref.setLanguages(str);
                                contact.setSelected(cb.isChecked());
                                mItems.get(pos).setSelected(cb.isChecked());
                            }
                        } else {
                            // At the cap only removals go through. A new title is unchecked again
                            // with a toast, so tapping a fourth language leaves counter at 3 and
                            // both lists unchanged.
                            if (str.contains(contact.getTitle())) {
                                counter = counter - 1;
                                str.remove(contact.getTitle());
                                lanCodeFinal.remove(code);
                                new Sharepref(context).setLanguages(str);
                                contact.setSelected(false);
                                cb.setChecked(false);
                            } else {
                                cb.setChecked(false);
                                Toast.makeText(context, context.getString(R.string.max_lang_select_toast), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // Reached when the button reports unchecked after the click; the title and
                        // code are removed the same way as in the other removal paths.
                        counter = counter - 1;
                        str.remove(contact.getTitle());
                        lanCodeFinal.remove(code);
                        new Sharepref(context).setLanguages(str);
                        contact.setSelected(false);
                        mItems.get(pos).setSelected(false);
                    }
                    // Visibility follows the counter, so the button appears after the first pick
                    // and hides once the last one is removed.
                    if(counter != 0){
                        btnContinue.setVisibility(View.VISIBLE);
                    } else {
                        btnContinue.setVisibility(View.GONE);
                    }
                } catch(Exception e){

                }

            }
        });
    }

    /**
     * Row taps are handled by the listener set on checkedSongs in onBindViewHolder.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RadioButton checkedSongs;
        LinearLayout checkbox_songs;
        TextView textView;
        int position;

        ViewHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.textView);
            checkedSongs = itemView.findViewById(R.id.checked_songs);
            checkbox_songs = itemView.findViewById(R.id.checkbox_songs);
        }

        @Override
        public void onClick(View v) {
            // Passes the radio button and the position stored by setData to the listener, if one
            // was given.
            if (mListener != null) mListener.onItemClick(checkedSongs, position);

        }

        void setData(RecyclerView.ViewHolder viewHolder, int position) {
            this.position = position;

        }

    }

    public interface ItemListener {
        void onItemClick(RadioButton v, int position);
    }

    /**
     * Replaces the items with a copy. Codes are still looked up by each row's place in the full
     * list.
     */
    public void setFilter(List<DownloadTask> list) {
        // Selection state lives on the DownloadTask objects, which the copy shares, so picks are
        // kept across filtering.
        mItems = new ArrayList<>();
        mItems.addAll(list);
        notifyDataSetChanged();
    }

}
