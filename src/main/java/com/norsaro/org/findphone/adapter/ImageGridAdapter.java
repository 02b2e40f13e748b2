/*
 * Fills a grid with one cell per image file path, showing the image loaded by Glide and the file's
 * last-modified time as text. getView reuses recycled cells through a ViewHolder stored as the
 * view's tag, so inflation and view lookups happen only for new cells. The list given to the
 * constructor is kept as is, so getCount follows its current size.
 */
package com.norsaro.org.findphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norsaro.org.findphone.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ImageGridAdapter extends BaseAdapter {

    ArrayList<String> imagePaths=new ArrayList<>();
    Context context;
    /**
     * Holds the holder of whichever cell getView handled last; each call sets it before using it.
     */
    ViewHolder holder;
    public ImageGridAdapter(Context context,ArrayList<String> imagePaths)
    {
        this.context=context;
        this.imagePaths=imagePaths;
    }
    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new cell is inflated and searched; tagging it with the holder lets later reuse
        // skip findViewById.
        if(convertView==null)
        {
            holder=new ViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.grid_itemslayout,parent,false);
            holder.imageView=(ImageView)convertView.findViewById(R.id.imageV);
            holder.dateTimeText=(TextView) convertView.findViewById(R.id.TextView_dateTime);
            convertView.setTag(holder);
        }
        else {
            holder=(ViewHolder)convertView.getTag();
        }
        String imagePath=imagePaths.get(position);
        File file=new File(imagePath);
        // lastModified gives milliseconds since the epoch, or 0 when the file is missing or cannot
        // be read, which shows as the epoch time.
        Date lastModDate = new Date(file.lastModified());
        String title=file.getName();
        SimpleDateFormat formatToTime = new SimpleDateFormat("h:mm a");
        SimpleDateFormat formatToDate = new SimpleDateFormat("EEE, MMM d, ''yy");
        SimpleDateFormat fileFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss aaa");
        // The pattern gives weekday, day of month, short month name, four-digit year, 24-hour time
        // and an AM/PM marker.
        holder.dateTimeText.setText(fileFormat.format(lastModDate));
        // Glide keeps the loaded images in its disk cache but bypasses its memory cache.
        Glide.with(context).load(imagePaths.get(position)).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).into(holder.imageView);
        return convertView;
    }

    public class ViewHolder
    {
        ImageView imageView;
        TextView dateTimeText;
    }
}
