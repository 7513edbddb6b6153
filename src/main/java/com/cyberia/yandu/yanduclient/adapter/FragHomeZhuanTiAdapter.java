/*
 * Shows SubjectBean items as image-only tiles from the zhuanti_item layout, each filled with Glide
 * from the subject's image URL. Tapping the image opens WebviewActivity with the subject's content
 * under "url" and its name under "title". ZhuanTiViewHolder caches the single image view, so each
 * bind only loads the image and replaces the listener.
 */
package com.cyberia.yandu.yanduclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cyberia.yandu.yanduclient.R;
import com.cyberia.yandu.yanduclient.WebviewActivity;
import com.cyberia.yandu.yanduclient.bean.SubjectBean;

import java.util.List;

public class FragHomeZhuanTiAdapter extends RecyclerView.Adapter<FragHomeZhuanTiAdapter.ZhuanTiViewHolder> {
    private Context context;
    private List<SubjectBean> zhuanTiBeens;
    private LayoutInflater layoutInflater;

    public FragHomeZhuanTiAdapter(Context context, List<SubjectBean> zhuanTiBeens) {
        this.context = context;
        this.zhuanTiBeens = zhuanTiBeens;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ZhuanTiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ZhuanTiViewHolder(layoutInflater.inflate(R.layout.zhuanti_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ZhuanTiViewHolder holder, int position) {
        final SubjectBean zhuanTiBean = zhuanTiBeens.get(position);

        Glide.with(context).load(zhuanTiBean.getImage_url()).into(holder.home_zhuanti_item_img);

        // Only the image receives the click, so taps elsewhere on the tile do nothing.
        holder.home_zhuanti_item_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, WebviewActivity.class);
                // The content is HTML; the web view shows it as the page, under the "url" extra.
                it.putExtra("url", zhuanTiBean.getContent());
                it.putExtra("title", zhuanTiBean.getName());
                context.startActivity(it);
            }
        });
    }

    @Override
    public int getItemCount() {
        return zhuanTiBeens.size();
    }

    /**
     * Caches the tile's single image view, found once when the tile is created.
     */
    class ZhuanTiViewHolder extends RecyclerView.ViewHolder {

        private ImageView home_zhuanti_item_img;

        public ZhuanTiViewHolder(View itemView) {
            super(itemView);
            home_zhuanti_item_img = (ImageView) itemView.findViewById(R.id.home_zhuanti_item_img);
        }
    }
}
