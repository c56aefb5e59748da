/*
 * Adapts a list of Comment objects to ListView rows, each showing the title, the comment text, and
 * the author name joined to the date. The list is the caller's own, so changes made to it appear
 * after the caller calls notifyDataSetChanged.
 */
package com.apps.comments;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltevex.englandweather.R;

import java.util.List;

public class CommentsAdapter extends BaseAdapter {
    private Activity activity;
    private List<Comment> comments;
    private LayoutInflater inflater;

    public CommentsAdapter(Activity activity, List<Comment> comments) {
        this.activity = activity;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so a comment's id changes when the list is reloaded
        // in a different order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched on the first row and then reused.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Recycled rows are kept as they are, and their three texts are overwritten below.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.comments_list_row, null);

        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView comment = (TextView) convertView.findViewById(R.id.comment_text);
        TextView author = (TextView) convertView.findViewById(R.id.comment_name);

        // getting comment data for the row
        Comment item = comments.get(position);


        title.setText(item.getTitle());
        comment.setText(item.getComment());
        // Name and date are joined by two spaces, so name "A" and date "B" show as "A  B".
        author.setText(item.getName() + "  " + item.getDate());

        return convertView;
    }

}
