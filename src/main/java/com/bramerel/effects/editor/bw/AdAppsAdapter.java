/*
 * Turns a parsed JSON feed into RecyclerView cells. The constructor keeps the "apps" array, and
 * getItemCount reports its length. Each created cell is the inflated layout used directly as a
 * TextView. Binding gives the cell the entry's name and a tap listener that starts an ACTION_VIEW
 * intent through the held activity.
 */
package com.bramerel.effects.editor.bw;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One cell per app of the apps feed, {"apps": [{"name": …, "link": …}, …]}; a tap opens the app's
 * link. An object without "apps" gives no cells.
 */
public class AdAppsAdapter extends RecyclerView.Adapter<AdAppsAdapter.AppHolder> {
    private final Activity activity;
    private final JSONArray apps;

    public AdAppsAdapter(Activity activity, JSONObject feed) {
        this.activity = activity;
        JSONArray list = feed.optJSONArray("apps");
        this.apps = list != null ? list : new JSONArray();
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast requires the root view of bw_ad_app_cell to be a TextView.
        return new AppHolder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.bw_ad_app_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        JSONObject app = apps.optJSONObject(position);
        holder.nameText.setText(app.optString("name"));
        // Each bind sets a new listener, so a recycled cell opens the link of the entry now bound
        // to it.
        holder.nameText.setOnClickListener(view ->
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.optString("link")))));
    }

    @Override
    public int getItemCount() {
        return apps.length();
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final TextView nameText;

        AppHolder(TextView itemView) {
            super(itemView);
            nameText = itemView;
        }
    }
}
