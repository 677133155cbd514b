/*
 * Feeds the voucher list with one sequence made of the usable vouchers followed by the disabled
 * ones, so indexes up to lastUsablePosition are usable and the rest are not. Usable rows show a
 * check box that is checked when their index equals the selected position, which setSelectPosition
 * updates before redrawing every row. Disabled rows show an icon instead of the check box. Rows
 * are recycled through a ViewHolder, and the expanded set keeps each position's detail open or
 * closed across recycling.
 */
package com.core.sdk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.TextViewCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.sdk.module.VoucherModule;
import com.core.sdk.utils.SDKRes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class YZXVoucherAdapter extends BaseAdapter {
    private Context mContext;
    LayoutInflater mInflater;
    VoucherModule module;
    int mSelectPosition;
    /**
     * Index of the last usable voucher. It is -1 when there are none, which makes every row a
     * disabled one.
     */
    private int lastUsablePosition = 0;
    private final List<VoucherModule.DataBean.VouchersBean> vouchers = new ArrayList();
    // Positions whose detail the user has opened; a recycled row shows its own voucher's state.
    private final Set<Integer> expanded = new HashSet<>();

    public YZXVoucherAdapter(Context context, VoucherModule voucherModule, LayoutInflater inflater) {
        this.module = voucherModule;
        this.mInflater = inflater;
        this.mContext = context;
        // Usable vouchers are added before disabled ones, so list positions line up with the
        // usable indexes the activity sends to the server.
        this.lastUsablePosition = voucherModule.getData().getIsusevouchers().size() - 1;
        this.vouchers.addAll(voucherModule.getData().getIsusevouchers());
        this.vouchers.addAll(voucherModule.getData().getDisablevouchers());
    }

    /**
     * Marks which row is checked and redraws all rows. A value such as 10000 that matches no row
     * leaves every box unchecked.
     */
    public void setSelectPosition(int position) {
        this.mSelectPosition = position;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.vouchers.size();
    }

    /**
     * Returns the position itself rather than the voucher; callers read vouchers through their own
     * lists.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        Log.d("YZXVoucherAdapter", this + ",getView: " + position);
        // A recycled row already holds its ViewHolder as its tag, so the view lookups run once per
        // inflated row.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = this.mInflater.inflate(SDKRes.getLayoutId(this.mContext, "yzx_top_voucher_item"), viewGroup, false);
            holder.best = view.findViewById(SDKRes.getId(this.mContext, "yzx_top_voucher_item_best"));
            holder.detail = view.findViewById(SDKRes.getId(this.mContext, "yzx_top_voucher_item_detail"));
            holder.detailSwitch = view.findViewById(SDKRes.getId(this.mContext, "yzx_top_voucher_item_detail_switch"));
            holder.select = view.findViewById(SDKRes.getId(this.mContext, "yzx_top_voucher_item_select"));
            holder.title = view.findViewById(SDKRes.getId(this.mContext, "yzx_top_voucher_title"));
            holder.use = view.findViewById(SDKRes.getId(this.mContext, "yzx_top_voucher_use"));
            holder.des = view.findViewById(SDKRes.getId(this.mContext, "yzx_top_voucher_des"));
            holder.symbol = view.findViewById(SDKRes.getId(this.mContext, "yzx_top_voucher_des_type_symbol"));
            holder.rangeType = view.findViewById(SDKRes.getId(this.mContext, "yzx_top_voucher_item_range_type"));
            holder.desType = view.findViewById(SDKRes.getId(this.mContext, "yzx_top_voucher_des_type"));
            holder.back = view.findViewById(SDKRes.getId(this.mContext, "yzx_top_voucher_item_back"));
            holder.unSelect = view.findViewById(SDKRes.getId(this.mContext, "yzx_top_voucher_item_unselect"));
            // Auto-sizes the amount text from 18 to 30 in steps of 1. A single line makes it
            // shrink rather than wrap.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(holder.des, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(holder.des, 18, 30, 1, TypedValue.COMPLEX_UNIT_SP);
            holder.des.setMaxLines(1);
            view.setTag(holder);
        }
        // The badge appears only on the first row of the combined list.
        holder.best.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.symbol.setText(getDiscountSymbol(position));
        // Rows past the last usable index swap the check box for the disabled icon.
        if (position > this.lastUsablePosition) {
            holder.select.setVisibility(View.GONE);
            holder.unSelect.setVisibility(View.VISIBLE);
        } else {
            holder.select.setVisibility(View.VISIBLE);
            holder.unSelect.setVisibility(View.GONE);
        }
        this.mContext.getString(SDKRes.getResId(this.mContext, "ui_style", "string"));
        holder.select.setChecked(this.mSelectPosition == position);
        holder.detail.setText(this.vouchers.get(position).getRemark());
        holder.title.setText(this.vouchers.get(position).getTitle());
        holder.des.setText(this.vouchers.get(position).getDiscountstrengthstr());
        holder.desType.setText(getTypeText(position));
        holder.rangeType.setText(this.vouchers.get(position).getRangetypedesc());
        // The expiry text is the end time followed by the suffix meaning it expires.
        holder.use.setText(this.vouchers.get(position).getEndtime() + "到期");
        // Detail text and arrow are restored from the expanded set, so a recycled row does not
        // keep the state of the voucher it showed before.
        holder.detail.setVisibility(this.expanded.contains(position) ? View.VISIBLE : View.GONE);
        holder.detailSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, SDKRes.getResId(this.mContext, this.expanded.contains(position) ? "icon_yzx_top_arr_up" : "icon_yzx_top_arr_down", "drawable"), 0);
        // The listener is set again on every bind because the row may have been recycled from
        // another position. It toggles the detail text and flips the arrow to match.
        holder.detailSwitch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                holder.detail.setVisibility(holder.detail.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if (holder.detail.getVisibility() == View.VISIBLE) {
                    YZXVoucherAdapter.this.expanded.add(position);
                } else {
                    YZXVoucherAdapter.this.expanded.remove(position);
                }
                Drawable drawable = YZXVoucherAdapter.this.mContext.getResources().getDrawable(SDKRes.getResId(YZXVoucherAdapter.this.mContext, holder.detail.getVisibility() == View.VISIBLE ? "icon_yzx_top_arr_up" : "icon_yzx_top_arr_down", "drawable"));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.detailSwitch.setCompoundDrawables(null, null, drawable, null);
            }
        });
        return view;
    }

    /**
     * Types 2 and 3 get fixed labels for discount and instant-reduction vouchers. Type 1 and any
     * other type show the server's discount text.
     */
    private String getTypeText(int position) {
        switch (this.vouchers.get(position).getType()) {
            case 1:
                return this.vouchers.get(position).getDiscounttext();
            case 2:
                return "折扣券";
            case 3:
                return "立减券";
            default:
                return this.vouchers.get(position).getDiscounttext();
        }
    }

    /**
     * Types 1 and 3 are money amounts and get the currency prefix. Every other type, such as 2,
     * gets none.
     */
    private String getDiscountSymbol(int position) {
        int type = this.vouchers.get(position).getType();
        if (type == 1 || type == 3) {
            return "¥ ";
        }
        return "";
    }

    /**
     * Caches the views of one inflated row so binding skips repeated findViewById lookups.
     */
    static class ViewHolder {
        LinearLayout back;
        ImageView best;
        TextView des;
        TextView desType;
        TextView detail;
        TextView detailSwitch;
        TextView rangeType;
        CheckBox select;
        TextView symbol;
        TextView title;
        ImageView unSelect;
        TextView use;

        ViewHolder() {
        }
    }
}
