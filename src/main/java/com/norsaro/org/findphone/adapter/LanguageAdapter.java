/*
 * Lists language names with a radio button in each row and keeps a single choice across the list.
 * The chosen name lives in the static LanguageActivity.selectedLanguage, and the adapter remembers
 * the radio it last checked so that a click can uncheck it. A click on a row unchecks that
 * remembered radio, checks its own and writes its name back to the static field.
 */
package com.norsaro.org.findphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norsaro.org.findphone.LanguageActivity;
import com.norsaro.org.findphone.R;

public class LanguageAdapter extends BaseAdapter
{
    String[] languages;
    LayoutInflater inflater;
    /**
     * The radio last checked, either by getView or by a click; null until one is.
     */
    RadioButton selectedRadio=null;
    public LanguageAdapter(Context context, String[] languages)
    {
        this.languages=languages;
       inflater= LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return languages.length;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // convertView is ignored, so every call inflates a new row.
        View view=inflater.inflate(R.layout.list_items_language,null);
        TextView languageText=(TextView)view.findViewById(R.id.languageText);
        final RadioButton radio=(RadioButton)view.findViewById(R.id.radio_Lang);
        languageText.setText(languages[position]);
        // A rebuilt row of the chosen language is checked again and becomes the row to uncheck.
        radio.setChecked(languages[position].equals(LanguageActivity.selectedLanguage));
        if(radio.isChecked()){
            selectedRadio = radio;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The radios sit in separate rows and share no group, so the previous one must be
                // unchecked by hand to keep a single one checked.
                if(selectedRadio!=null){
                    selectedRadio.setChecked(false);
                }
                radio.setChecked(true);
                selectedRadio = radio ;
                LanguageActivity.selectedLanguage=languages[position];
            }
        });
        return view;
    }
}
