/*
 * Feeds a list of Notes records into list rows, each showing the remark, a signed amount with two
 * decimals, one fixed status string and a short month-day time, grouped by the year and month
 * parsed out of createTime. getData splits that time string into a group key and a row label.
 * needTitle shows the key as an in-row title on the first row of each group, and isMove flags the
 * last row of a group. As a scroll listener the adapter forwards the first visible position to a
 * PinnedHeaderListView, and getPinnedHeaderState and configurePinnedHeader answer the
 * pinned-header interface from the same group key.
 */
package com.quavonex.zadobo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavonex.zadobo.R;
import com.quavonex.zadobo.model.Notes;
import com.quavonex.zadobo.widget.PinnedHeaderListView;

import java.text.DecimalFormat;
import java.util.List;

public class CustomAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
        PinnedHeaderListView.PinnedHeaderAdapter {
    private static final String TAG = "CustomAdapter";
    private LayoutInflater mLayoutInflater;
    /**
     * Held by reference, so changes to the caller's list are seen by the next getCount or getView;
     * may be null, which getCount treats as an empty list.
     */
    private List<Notes> mData;
    /**
     * Used both to inflate rows and to resolve the amount text color in getView.
     */
    private Context mContext;

    public CustomAdapter(Context mContext, List<Notes> list) {
        this.mContext = mContext;
        this.mData = list;
        mLayoutInflater = LayoutInflater.from(this.mContext);
    }


    /**
     * Reuses convertView through the ViewHolder stored in its tag, so findViewById runs only when
     * a row is first inflated. If getItem returns null, which happens at or past getCount, the row
     * is returned without rebinding.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the layout params on the XML root are not applied
            // against the list.
            convertView = mLayoutInflater.inflate(R.layout.listview_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.dataTxt = (TextView) convertView.findViewById(R.id.data_txt);
            holder.statusTxt = (TextView) convertView.findViewById(R.id.status_txt);
            holder.moneyTxt = (TextView) convertView.findViewById(R.id.money_txt);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Notes notes = (Notes) getItem(position);
        if (notes != null) {
            // The pattern "0.00" always prints two decimals: 5 becomes "5.00" and 3.456 becomes
            // "3.46".
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            // Types 1 to 11 and 13 get a "+" prefix, and -1 to -8 get "-". Any other type shows
            // its content and money with no prefix.
            if (notes.getType() == 1) {
                holder.content.setText(notes.getRemark());
                holder.moneyTxt.setText("+" + decimalFormat.format(notes.getChangeBalance()));
                holder.moneyTxt.setTextColor(mContext.getResources().getColor(R.color.darkgray));
            } else if (notes.getType() == 2) {
                holder.content.setText(notes.getRemark());
                holder.moneyTxt.setText("+" + decimalFormat.format(notes.getChangeBalance()));
                holder.moneyTxt.setTextColor(mContext.getResources().getColor(R.color.darkgray));
            } else if (notes.getType() == 3) {
                holder.content.setText(notes.getRemark());
                holder.moneyTxt.setText("+" + decimalFormat.format(notes.getChangeBalance()));
                holder.moneyTxt.setTextColor(mContext.getResources().getColor(R.color.darkgray));
            } else if (notes.getType() == 4) {
                holder.content.setText(notes.getRemark());
                holder.moneyTxt.setText("+" + decimalFormat.format(notes.getChangeBalance()));
                holder.moneyTxt.setTextColor(mContext.getResources().getColor(R.color.darkgray));
            } else if (notes.getType() == 5) {
                holder.content.setText(notes.getRemark());
                holder.moneyTxt.setText("+" + decimalFormat.format(notes.getChangeBalance()));
                holder.moneyTxt.setTextColor(mContext.getResources().getColor(R.color.darkgray));
            } else if (notes.getType() == 6) {
                holder.content.setText(notes.getRemark());
                holder.moneyTxt.setText("+" + decimalFormat.format(notes.getChangeBalance()));
                holder.moneyTxt.setTextColor(mContext.getResources().getColor(R.color.darkgray));
            } else if (notes.getType() == 7) {
                holder.content.setText(notes.getRemark());
                holder.moneyTxt.setText("+" + decimalFormat.format(notes.getChangeBalance()));
                holder.moneyTxt.setTextColor(mContext.getResources().getColor(R.color.darkgray));
            } else if (notes.getType() == 8) {
                holder.content.setText(notes.getRemark());
                holder.moneyTxt.setText("+" + decimalFormat.format(notes.getChangeBalance()));
                holder.moneyTxt.setTextColor(mContext.getResources().getColor(R.color.darkgray));
            } else if (notes.getType() == 9) {
                holder.content.setText(notes.getRemark());
                holder.moneyTxt.setText("+" + decimalFormat.format(notes.getChangeBalance()));
                holder.moneyTxt.setTextColor(mContext.getResources().getColor(R.color.darkgray));
            } else if (notes.getType() == 10) {
                holder.content.setText(notes.getRemark());
                holder.moneyTxt.setText("+" + decimalFormat.format(notes.getChangeBalance()));
                holder.moneyTxt.setTextColor(mContext.getResources().getColor(R.color.darkgray));
            } else if (notes.getType() == 11) {
                holder.content.setText(notes.getRemark());
                holder.moneyTxt.setText("+" + decimalFormat.format(notes.getChangeBalance()));
                holder.moneyTxt.setTextColor(mContext.getResources().getColor(R.color.darkgray));
            } else if (notes.getType() == 13) {
                holder.content.setText(notes.getRemark());
                holder.moneyTxt.setText("+" + decimalFormat.format(notes.getChangeBalance()));
                holder.moneyTxt.setTextColor(mContext.getResources().getColor(R.color.darkgray));
            } else if (notes.getType() == -1) {
                holder.content.setText(notes.getRemark());
                holder.moneyTxt.setText("-" + decimalFormat.format(notes.getChangeBalance()));
                holder.moneyTxt.setTextColor(mContext.getResources().getColor(R.color.darkgray));
            } else if (notes.getType() == -2) {
                holder.content.setText(notes.getRemark());
                holder.moneyTxt.setText("-" + decimalFormat.format(notes.getChangeBalance()));
                holder.moneyTxt.setTextColor(mContext.getResources().getColor(R.color.darkgray));
            } else if (notes.getType() == -3) {
                holder.content.setText(notes.getRemark());
                holder.moneyTxt.setText("-" + decimalFormat.format(notes.getChangeBalance()));
                holder.moneyTxt.setTextColor(mContext.getResources().getColor(R.color.darkgray));
            } else if (notes.getType() == -4) {
                holder.content.setText(notes.getRemark());
                holder.moneyTxt.setText("-" + decimalFormat.format(notes.getChangeBalance()));
                holder.moneyTxt.setTextColor(mContext.getResources().getColor(R.color.darkgray));
            } else if (notes.getType() == -5) {
                holder.content.setText(notes.getRemark());
                holder.moneyTxt.setText("-" + decimalFormat.format(notes.getChangeBalance()));
                holder.moneyTxt.setTextColor(mContext.getResources().getColor(R.color.darkgray));
            } else if (notes.getType() == -6) {
                holder.content.setText(notes.getRemark());
                holder.moneyTxt.setText("-" + decimalFormat.format(notes.getChangeBalance()));
                holder.moneyTxt.setTextColor(mContext.getResources().getColor(R.color.darkgray));
            } else if (notes.getType() == -7) {
                holder.content.setText(notes.getRemark());
                holder.moneyTxt.setText("-" + decimalFormat.format(notes.getChangeBalance()));
                holder.moneyTxt.setTextColor(mContext.getResources().getColor(R.color.darkgray));
            } else if (notes.getType() == -8) {
                holder.content.setText(notes.getRemark());
                holder.moneyTxt.setText("-" + decimalFormat.format(notes.getChangeBalance()));
                holder.moneyTxt.setTextColor(mContext.getResources().getColor(R.color.darkgray));
            } else {
                holder.content.setText(notes.getRemark());
                holder.moneyTxt.setText(decimalFormat.format(notes.getChangeBalance()));
                holder.moneyTxt.setTextColor(mContext.getResources().getColor(R.color.darkgray));
            }
            // Every row gets the same status string whatever its type.
            holder.statusTxt.setText("交易成功");
            // data[1] is the month-day-hour-minute label, and getData throws if createTime is not
            // a date and a time separated by a space.
            String data[] = getData(notes.getCreateTime());
            holder.dataTxt.setText(data[1]);
            // Shows the title on the first row of each year-month group and sets it to GONE
            // otherwise, so a recycled view cannot carry a stale title into a row in the middle of
            // a group.
            if (needTitle(position)) {
                holder.title.setText(getData(notes.getCreateTime())[0]);
                holder.title.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Caches the five row views so they are looked up once per inflated row.
     */
    private class ViewHolder {
        TextView title;//标题
        TextView dataTxt;//时间
        TextView statusTxt;//交易状态
        TextView moneyTxt;//交易金额
        TextView content;//备注内容
    }

    /**
     * Splits the string at spaces into a date and a time, then splits those on "-" and ":". For
     * input shaped like "yyyy-MM-dd HH:mm:ss", data[0] is yyyy and MM each followed by a fixed
     * character, used as the group key, and data[1] is "MM-dd HH:mm", dropping the year and
     * seconds. A string with no space, fewer than three date parts or fewer than two time parts
     * throws ArrayIndexOutOfBoundsException, and a null string throws NullPointerException.
     */
    private String[] getData(String date) {
        String[] data = new String[2];
        String[] temp = date.split(" ");
        String[] Ymd = temp[0].split("-");
        String[] time = temp[1].split(":");
        data[0] = Ymd[0] + "年" + Ymd[1] + "月";
        data[1] = Ymd[1] + "-" + Ymd[2] + " " + time[0] + ":" + time[1];
        return data;
    }

    /**
     * Uses the position as the row id, so ids follow list order and shift when items are inserted
     * or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }

    /**
     * Returns null for positions at or past the end, but a negative position goes straight to
     * List.get, which throws IndexOutOfBoundsException.
     */
    @Override
    public Object getItem(int position) {
        if (mData != null && position < getCount()) {
            return mData.get(position);
        }
        return null;
    }

    /**
     * Runs on every scroll callback and forwards the first visible position only when the list is
     * a PinnedHeaderListView.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).controlPinnedHeader(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    // 0: header gone, 1: header visible, 2: header pushed up
    @Override
    public int getPinnedHeaderState(int position) {
        // An empty list or a negative position yields 0. Otherwise the result is 2 when the row at
        // position is the last of its group, because the next item falls in another year-month,
        // and 1 in all other cases. The last item of the list has no next item, so it yields 1.
        if (getCount() == 0 || position < 0) {
            return 0;
        }
        if (isMove(position)) {
            return 2;
        }
        return 1;
    }

    /**
     * Writes the group key of the item at position into the header's R.id.header text view. The
     * position must be within getCount, because child is dereferenced directly.
     */
    @Override
    public void configurePinnedHeader(View headerView, int position, int alpha) {
        Notes child = (Notes) getItem(position);
        String name = getData(child.getCreateTime())[0];
        if (!TextUtils.isEmpty(name)) {
            TextView textView = (TextView) headerView.findViewById(R.id.header);
            textView.setText(name);
        }
    }

    /**
     * True when the row at position starts a year-month group. Position 0 always does, and a later
     * row does when its key differs from the previous row's: keys A, A, B give true, false, true.
     * Negative positions and positions out of range give false.
     */
    private boolean needTitle(int position) {
        if (position == 0) {
            return true;
        }
        if (position < 0) {
            return false;
        }
        Notes firstPersonInfo = (Notes) getItem(position);
        Notes prePersonInfo = (Notes) getItem(position - 1);
        if (firstPersonInfo != null && prePersonInfo != null) {

            String name = getData(firstPersonInfo.getCreateTime())[0];
            String preName = getData(prePersonInfo.getCreateTime())[0];
            if (preName != null && name != null) {
                return !name.equals(preName);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * True when the item after position has a different year-month key, meaning position is the
     * last row of its group. It is false at the end of the list or when either item is missing.
     * getPinnedHeaderState uses this to choose state 2.
     */
    private boolean isMove(int position) {
        Notes pinfo = (Notes) getItem(position);
        Notes pinfo2 = (Notes) getItem(position + 1);
        if (pinfo != null && pinfo2 != null) {

            String pinfoName = getData(pinfo.getCreateTime())[0];
            String pinfoName2 = getData(pinfo2.getCreateTime())[0];
            if (pinfoName != null && pinfoName2 != null) {
                return !pinfoName.equals(pinfoName2);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
