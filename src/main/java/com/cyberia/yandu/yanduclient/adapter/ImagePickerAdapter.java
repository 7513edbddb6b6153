/*
 * RecyclerView adapter for an image-picking grid. setImages copies the given list, getItemCount
 * adds one extra slot while under the limit, and onBindViewHolder draws either a picked file
 * through Glide or the add tile, then forwards clicks to the registered listener.
 */
package com.cyberia.yandu.yanduclient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cyberia.yandu.yanduclient.AddQuestionActivity;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Square tiles of the picked images, followed by an add tile while fewer than maxImgCount are
 * picked. A click on the add tile reports position AddQuestionActivity.IMAGE_ITEM_ADD (-1); a
 * click on an image reports its index.
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder> {
    private Context mContext;
    private int maxImgCount;
    private ArrayList<ImageItem> mData;
    private OnRecyclerViewItemClickListener listener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public ImagePickerAdapter(Context mContext, List<ImageItem> data, int maxImgCount) {
        this.mContext = mContext;
        this.maxImgCount = maxImgCount;
        setImages(data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<ImageItem> data) {
        // Copies into a new list, so later changes to the caller's list do not reach the adapter;
        // getImages returns this copy.
        mData = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        return mData;
    }

    @Override
    public int getItemCount() {
        // For example, 3 picked images with a limit of 9 give 4 slots, the last being the add
        // tile; 9 of 9 give 9 slots and no add tile.
        return mData.size() < maxImgCount ? mData.size() + 1 : mData.size();
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView iv = new ImageView(mContext) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Height is measured with the width spec, so each tile is square at whatever width
                // its column gives it.
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 4 dp margin on every side, converted to pixels.
        int margin = (int) (4 * mContext.getResources().getDisplayMetrics().density);
        params.setMargins(margin, margin, margin, margin);
        iv.setLayoutParams(params);
        return new SelectedPicViewHolder(iv);
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, final int position) {
        ImageView iv = (ImageView) holder.itemView;
        final int clickPosition;
        // The slot right after the last image is the add tile, which exists only when getItemCount
        // added it.
        if (position == mData.size()) {
            // Background and scale type are set in both branches because a recycled view may have
            // been the other kind of tile.
            iv.setBackgroundColor(0xFFEEEEEE);
            iv.setScaleType(ImageView.ScaleType.CENTER);
            iv.setImageResource(android.R.drawable.ic_input_add);
            clickPosition = AddQuestionActivity.IMAGE_ITEM_ADD;
        } else {
            iv.setBackgroundColor(0);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(mContext).load(new File(mData.get(position).path)).into(iv);
            // Held in a final local so the click listener captures the value chosen for this bind.
            clickPosition = position;
        }
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, clickPosition);
            }
        });
    }

    class SelectedPicViewHolder extends RecyclerView.ViewHolder {
        SelectedPicViewHolder(View itemView) {
            super(itemView);
        }
    }
}
