/*
 * Binds a list of Pck records to rows inflated from item_pck, showing counts, status, name, id and
 * end date for each package. A row view is inflated only when none is offered for reuse; its eight
 * TextViews are then cached in a ViewHolder kept in the view's tag, so a recycled row skips the
 * lookups. The constructor keeps the caller's list by reference, so changes to that list appear
 * after the caller notifies the adapter.
 */
package com.norrelor.classbar.a.dummy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrelor.classbar.R;
import com.norrelor.classbar.model.Pck;

import java.util.ArrayList;

public class PckListAdapter extends BaseAdapter {
    /**
     * The empty list is replaced by the constructor's argument, which must be non-null because
     * getCount calls size on it.
     */
    private ArrayList<Pck> pckList = new ArrayList<Pck>();
    private Context context;

    public PckListAdapter(Context context, ArrayList<Pck> list) {
        this.context = context;
        this.pckList = list;
    }

    @Override
    public int getCount() {
        return pckList.size();
    }

    @Override
    public Object getItem(int position) {
        return pckList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row slot rather than the Pck it
        // shows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a freshly inflated row looks its TextViews up; a reused row gets the same holder
        // back from its tag below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_pck, null);
            holder.txt_can_use_date = convertView
                    .findViewById(R.id.txt_term_of_validity);
            holder.txt_is_end = convertView
                    .findViewById(R.id.txt_is_end);
            holder.txt_last_count = convertView
                    .findViewById(R.id.txt_last_class_count);
            holder.txt_pass_count = convertView
                    .findViewById(R.id.txt_pass_count);
            holder.txt_pck_id = convertView
                    .findViewById(R.id.txt_pck_id);
            holder.txt_pck_name = convertView
                    .findViewById(R.id.txt_pck_name);
            holder.txt_pck_state = convertView
                    .findViewById(R.id.txt_state);
            holder.txt_total_count = convertView
                    .findViewById(R.id.txt_total_class_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Guards the binding so nothing is read when the list is empty.
        if (pckList.size() > 0) {
            Pck pck = pckList.get(position);
            // Numbers are turned into strings first, because setText with an int would treat it as
            // a string resource id.
            holder.txt_total_count.setText(pck.LessonQuantity + "");
            String strState="正常";
            // Status 0, 1 and 2 each get their own label; any other value falls back to the label
            // used for 0.
            switch (pck.OrderStatus){
                case 0:strState="正常";break;
                case 1:strState="冻结";break;
                case 2:strState="退款";break;
                default:strState="正常";break;
            }
            holder.txt_pck_state.setText(strState);
            holder.txt_pck_name.setText(pck.Name);
            holder.txt_pck_id.setText(pck.COID + "");
            holder.txt_pass_count.setText(pck.ClassCount + "");
            // Remaining lessons are the total minus the ones attended, e.g. LessonQuantity 20 and
            // ClassCount 7 show 13.
            holder.txt_last_count.setText((pck.LessonQuantity - pck.ClassCount)
                    + "");
            // The boolean is shown as one of two yes/no labels rather than true/false.
            holder.txt_is_end.setText(pck.IsEnd?"是":"否");
            holder.txt_can_use_date.setText(pck.EndTime);
        }
        return convertView;
    }

    class ViewHolder {
        TextView txt_total_count;
        TextView txt_pck_state;
        TextView txt_pck_name;
        TextView txt_pck_id;
        TextView txt_pass_count;
        TextView txt_last_count;
        TextView txt_is_end;
        TextView txt_can_use_date;
    }
}
