/*
 * Binds one file path per row. The row's ImageView shows the decoded file, and its background
 * marks the row whose position equals StyleActivity.selectedAssetIndex. The index is read only at
 * bind time, so a change shows once the adapter is told to rebind.
 */
package cah.photo.girlfacephotoeditorcapeyeglass.UtilsClasses;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cah.photo.girlfacephotoeditorcapeyeglass.R;
import cah.photo.girlfacephotoeditorcapeyeglass.StyleActivity;

/**
 * Shows each image file of a sticker folder, and marks the one at StyleActivity.selectedAssetIndex.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder> {
    private final Context context;
    private final List<String> paths;

    public ThumbnailAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    public class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        public ThumbnailViewHolder(View view) {
            super(view);
            // The row layout's root must itself be an ImageView.
            thumbnail = (ImageView) view;
        }
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbnailViewHolder(LayoutInflater.from(context).inflate(R.layout.thumbnail_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
        // Decodes the file on every bind; a file that cannot be decoded gives null and an empty
        // row.
        holder.thumbnail.setImageBitmap(BitmapFactory.decodeFile(paths.get(position)));
        // Both branches set a background because rows are reused, and a recycled row would
        // otherwise keep an old border. An index of -1 marks no row.
        if (StyleActivity.selectedAssetIndex == position) {
            holder.thumbnail.setBackgroundResource(R.drawable.border_selected);
        } else {
            holder.thumbnail.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
