/*
 * Feeds a RecyclerView with navigation drawer entries from the list given at construction, which
 * the adapter keeps by reference rather than copying. onCreateViewHolder inflates a row and lets
 * ButterKnife bind its views. onBindViewHolder fills the icon and text and stores the row's
 * position as the container's tag. A click reads that tag back and posts a
 * NavigationItemSelectedEvent for the matching item on the shared bus.
 */
package be.draletor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.listener.NavigationItemSelectedEvent;
import be.draletor.model.NavigationDrawerItem;
import be.draletor.util.BusProvider;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.NavigationViewHolder> implements View.OnClickListener {
    private LayoutInflater inflater;
    private ArrayList<NavigationDrawerItem> mList;

    public NavigationDrawerAdapter(Context context, ArrayList<NavigationDrawerItem> list) {
        inflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public NavigationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_row_navigationdrawer, parent, false);

        NavigationViewHolder viewHolder = new NavigationViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NavigationViewHolder holder, int position) {
        final NavigationDrawerItem item = getItem(position);

        holder.image.setImageDrawable(item.icon);
        holder.title.setText(item.text);

        holder.container.setOnClickListener(this);
        // This one adapter is the click listener for every row, so the position tag is how onClick
        // finds the item, and onClick casts it back to Integer. The tag is rewritten on each bind,
        // so a recycled row reports its current position.
        holder.container.setTag(position);

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public NavigationDrawerItem getItem(int position){
        return mList.get(position);
    }

    @Override
    public void onClick(View v) {
        int pos = (Integer) v.getTag();
        BusProvider.getInstance().post(new NavigationItemSelectedEvent(getItem(pos)));
    }

    public static class NavigationViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.list_row_nav_text)
        public TextView title;
        @InjectView(R.id.list_row_nav_icon)
        public ImageView image;
        @InjectView(R.id.list_row_nav_container)
        public RelativeLayout container;

        public NavigationViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }
}
