package app.delivery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norladex.comCommunity.R;

import app.community.api.PickerTitleProvider;

/**
 * The choices of a picker dialog (what to do after a supply period error, a reorder, a contact),
 * one row each, every row showing the title string its choice names.
 */
public class SimplePickerAdapter<T extends PickerTitleProvider> extends ArrayAdapter<T> {

    public SimplePickerAdapter(Context context) {
        super(context, R.layout.item_simple_picker);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getTitleStringIdForPicker());
        return row;
    }
}
