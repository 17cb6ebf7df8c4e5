/*
 * Shows one page per entry in notices, each page an image that Picasso loads from the notice's
 * image URL. Each bind sets a click listener built from the holder and that notice. It also passes
 * the load a ProgressCallback for the same holder, so the outcome of each load is handled per row.
 */
package app.delivery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norladex.comCommunity.R;
import com.norladex.comCommunity.model.systemNotice.SystemNotice;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.helper.HttpHelper;

/**
 * Pages of the system notice pop-up: each notice shows its image (hidden when it fails to load),
 * and a tap on it goes to the listener.
 */
public class SystemNoticeAdapter extends RecyclerView.Adapter<SystemNoticeAdapter.NoticeViewHolder> {
    /**
     * Starts empty, so no pages show until the owner fills or replaces the list.
     */
    public ArrayList<SystemNotice> notices = new ArrayList<>();
    public OnNoticeClickListener listener;

    public interface OnNoticeClickListener {
        void onNoticeClicked(SystemNotice notice);
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoticeViewHolder(this, HttpHelper.inflate(parent, R.layout.item_system_notice_page, parent, false));
    }

    @Override
    public void onBindViewHolder(NoticeViewHolder holder, int position) {
        SystemNotice notice = notices.get(position);
        holder.imageView.setOnClickListener(new SystemNoticeClickListener(holder, notice));
        String url = notice.image.url;
        // An empty URL is passed as null rather than as "", because Picasso rejects an empty path
        // string.
        Picasso.get().load(url.isEmpty() ? null : url).into(holder.imageView, new ProgressCallback(holder));
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    public static class NoticeViewHolder extends RecyclerView.ViewHolder {
        public final SystemNoticeAdapter adapter;
        public ImageView imageView;

        /**
         * The holder keeps its adapter so that code given only the holder can still reach it.
         */
        public NoticeViewHolder(SystemNoticeAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            imageView = itemView.findViewById(R.id.imageView);
        }
    }
}
