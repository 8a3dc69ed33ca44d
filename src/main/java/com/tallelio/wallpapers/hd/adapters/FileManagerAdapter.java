/*
 * Backs a file-explorer list. Each row shows an icon chosen from the entry's TypeFile type
 * (directory, back-directory or anything else) next to the entry's name. The items are copied into
 * a private list when the adapter is built, so later changes to the caller's list are not shown.
 */
package com.tallelio.wallpapers.hd.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.enumerations.TypeFile;

import java.util.ArrayList;
import java.util.List;

public class FileManagerAdapter extends BaseAdapter {
    private final Context context;
    private List<TypeFile> itemFiles;

    public FileManagerAdapter(Context context, List<TypeFile> items){
        this.context = context;
        // Copying here means the count and the rows depend only on the list as it was when passed
        // in.
        this.itemFiles = new ArrayList<>(items);
    }

    @Override
    public int getCount() {
        return itemFiles.size();
    }

    @Override
    public TypeFile getItem(int position) {
        return itemFiles.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call without reusing convertView, so each row is built
        // from scratch.
        View view = inflater.inflate(R.layout.explorer_row, null);

        ImageView imageFile = (ImageView)view.findViewById(R.id.icon_type_file);

        // The type decides the icon: DIR and BACK_DIR get their own icons, and every other type
        // falls back to the launcher icon.
        if (getItem(position).getTypeFile() == TypeFile.EnumTypeFile.DIR){
            imageFile.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_directory));
        } else if (getItem(position).getTypeFile() == TypeFile.EnumTypeFile.BACK_DIR) {
            imageFile.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_back_dir));
        } else {
            imageFile.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_launcher));
        }

        TextView nameFile = (TextView)view.findViewById(R.id.rowtext);
        nameFile.setText(getItem(position).getName());

        return view;
    }
}
