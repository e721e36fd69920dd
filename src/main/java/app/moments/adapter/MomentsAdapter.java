/*
 * Shows moments as a timeline of rows, each with a day label, a thumbnail group and text. Each
 * bind looks up the item's previous neighbour in the adapter data, so bindDate can label only the
 * first moment of each calendar day. Every created_at is parsed with one shared static formatter.
 */
package app.moments.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.moments.entity.Moments;
import com.chat.moments.views.MomentsThumbGroupView;

import app.res.id.LayoutRes;
import app.res.id.StringRes;
import app.res.id.ViewResIds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import utils.ListUtils;

public class MomentsAdapter extends BaseQuickAdapter<Moments, BaseViewHolder> {

    /**
     * A null list is replaced with an empty one, so the adapter always starts with a list it can
     * index.
     */
    public MomentsAdapter(List<Moments> list) {
        super(LayoutRes.itemMoments,
                list == null ? new ArrayList<>() : list);
    }

    /**
     * Prefers the moment's own image list, returned as is; without images, a non-empty video cover
     * path becomes a one-element list; otherwise the result is an empty list.
     */
    private List getImages(Moments item) {
        List<String> list = new ArrayList<>();
        if (ListUtils.isNotEmpty(item.imgs)) {
            return item.imgs;
        } else if (!TextUtils.isEmpty(item.video_cover_path)) {
            list.add(item.video_cover_path);
            return list;
        }
        return new ArrayList<>();
    }

    /**
     * 绑定日期
     *
     * @param holder
     * @param item     当前
     * @param lastItem 上一条
     */
    private void bindDate(BaseViewHolder holder, Moments item, Moments lastItem) {
        // Labels are shown only when this moment falls on a different calendar day from the one
        // above it, so of two moments from the same day the second gets blank labels; if the
        // previous date fails to parse, isSameDay returns false and the label is shown.
        Date curDate = parseDate(item.created_at);
        boolean showDate = true;
        if (curDate != null && lastItem != null) {
            Date lastDate = parseDate(lastItem.created_at);
            showDate = !isSameDay(curDate, lastDate);
        }
        TextView day = holder.getView(ViewResIds.dayTv);
        TextView month = holder.getView(ViewResIds.monthTv);
        // An empty or unparseable created_at leaves both labels blank.
        if (showDate && curDate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(curDate);
            if (isToday(curDate)) {
                day.setText(StringRes.today);
                month.setText("");
            } else if (isYesterday(curDate)) {
                day.setText(StringRes.yesterday);
                month.setText("");
            } else {
                day.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
                // Calendar.MONTH counts from zero, so a MONTH of 0 is formatted as month 1.
                month.setText(getContext().getString(StringRes.monthctt, calendar.get(Calendar.MONTH) + 1));
            }
        } else {
            day.setText("");
            month.setText("");
        }
    }

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public static Date parseDate(String dateString) {
        if (TextUtils.isEmpty(dateString)) {
            return null;
        }
        try {
            // SimpleDateFormat is not thread-safe and this instance is static and shared, so
            // parsing runs under its lock; any parse error yields null.
            synchronized (dateFormat) {
                return dateFormat.parse(dateString);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) return false;
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTime(date1);
        calendar2.setTime(date2);

        // Same day means equal YEAR and DAY_OF_YEAR in the default time zone, so the same day
        // number in different years does not match.
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    private static boolean isToday(Date date) {
        return isSameDay(date, new Date());
    }

    private static boolean isYesterday(Date date) {
        Calendar c = Calendar.getInstance();
        // Calendar.add crosses month and year boundaries, so on the first day of a year this gives
        // the last day of the previous year.
        c.add(Calendar.DAY_OF_YEAR, -1);
        return isSameDay(date, c.getTime());
    }

    protected void convertMoments(BaseViewHolder holder, Moments data) {
        if (data == null)
            return;
        // indexOf returns the first element equal to data; at index 0, or -1 when it is not found,
        // there is no previous item and a parsed date is always labelled.
        int index = getData().indexOf(data);
        Moments lastData = null;
        if (index > 0) {
            lastData = getData().get(index - 1);
        }
        // Date display
        bindDate(holder, data, lastData);
        ((MomentsThumbGroupView) holder.getView(ViewResIds.thumbGroupView))
                .setImages(getImages(data));
        TextView text = holder.getView(ViewResIds.contentTv);
        text.setText(data.text);
        text.setVisibility(TextUtils.isEmpty(data.text) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder viewHolder, Moments moments) {
        convertMoments(viewHolder, moments);
    }


}
