// Stand-in for CountryPicker (com.mukesh.countrypicker): a dialog listing every ISO country by its
// name in the device language, sorted, with a search field that narrows the list; a tap picks the
// country and closes the dialog.
package com.mukesh.countrypicker;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CountryPicker {

    private final Context mContext;
    private final OnCountryPickerListener mListener;

    private CountryPicker(Builder builder) {
        mContext = builder.mContext;
        mListener = builder.mListener;
    }

    /** Shows the list as a dialog over the builder's context; no fragment is needed for it. */
    public void showDialog(FragmentManager fragmentManager) {
        final Map<String, Country> byName = new HashMap<>();
        List<String> names = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            String name = new Locale("", code).getDisplayCountry();
            byName.put(name, new Country(code, name));
            names.add(name);
        }
        Collections.sort(names, Collator.getInstance());

        // Rows show only the country names; the real picker's rows also show each country's flag,
        // and its Country carries more than a code and a name.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, names);
        EditText search = new EditText(mContext);
        search.setHint(android.R.string.search_go);
        search.setSingleLine(true);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ListView list = new ListView(mContext);
        list.setAdapter(adapter);

        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(search);
        content.addView(list);

        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(content).create();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (mListener != null) mListener.onSelectCountry(byName.get(adapter.getItem(position)));
            }
        });
        dialog.show();
    }

    public static class Builder {

        private Context mContext;
        private OnCountryPickerListener mListener;

        public Builder with(Context context) {
            mContext = context;
            return this;
        }

        public Builder listener(OnCountryPickerListener listener) {
            mListener = listener;
            return this;
        }

        public CountryPicker build() {
            return new CountryPicker(this);
        }
    }
}
