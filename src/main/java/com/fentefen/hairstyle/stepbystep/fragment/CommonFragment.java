/*
 * Shows a list of tutorials as a two-column grid of images with dividers, and opens the full
 * tutorial view when one is tapped. Each cell's image is looked up in the shared
 * ConstantsVar.menuImageModelMap by the tutorial number plus ConstantsVar.MENU_POST_STRING, then
 * loaded with Glide, with a loading drawable shown first. onCreateView reads the list and name
 * from the fragment arguments before creating the adapter, so the adapter always sees the restored
 * values. A tap, if Utility.isNetworkConnected reports a connection, re-encodes the shown bitmap
 * as PNG and sends it with the tutorial's name, number, album id and image count to
 * TutorialFullViewActivity.
 */
package com.fentefen.hairstyle.stepbystep.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dgreenhalgh.android.simpleitemdecoration.grid.GridDividerItemDecoration;
import com.fentefen.hairstyle.stepbystep.R;
import com.fentefen.hairstyle.stepbystep.activity.TutorialFullViewActivity;
import com.fentefen.hairstyle.stepbystep.model.ImagesModel;
import com.fentefen.hairstyle.stepbystep.model.MenuDataModel;
import com.fentefen.hairstyle.stepbystep.utils.ConstantsVar;
import com.fentefen.hairstyle.stepbystep.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CommonFragment extends Fragment {

    private String TAG = "CommonFragment ";
    /**
     * One grid cell per entry, in list order; replaced from the arguments in onCreateView.
     */
    private List<MenuDataModel> menuDataModelList;
    private Activity activity;
    /**
     * Same for every cell; passed to the full view activity as "tutorialName" on each tap.
     */
    private String name = "";

    /**
     * Used when the system recreates the fragment; state then comes only from the arguments.
     */
    public CommonFragment() {
    }

    /**
     * The list and name are kept in the arguments too, so that a fragment the system recreates
     * through the no-argument constructor finds them in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public CommonFragment(Activity activity, List<MenuDataModel> menuDataModelList,String name) {
        this.activity = activity;
        this.menuDataModelList = menuDataModelList;
        this.name = name;
        Bundle arguments = new Bundle();
        // The list is copied into an ArrayList because putSerializable needs a Serializable and a
        // List need not be one; MenuDataModel is Serializable, so its entries can be stored.
        arguments.putSerializable("menuDataModelList", new ArrayList<>(menuDataModelList));
        arguments.putString("name", name);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Re-read here because a fragment built through the empty constructor has no activity
        // field set.
        activity = getActivity();
        // Unchecked cast; the constructor stored an ArrayList of MenuDataModel under this key.
        menuDataModelList = (List<MenuDataModel>) getArguments().getSerializable("menuDataModelList");
        name = getArguments().getString("name");
        View view = inflater.inflate(R.layout.fragment_free_hair_style, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // Two columns; the same count is given to GridDividerItemDecoration so it places dividers
        // for a two-column grid.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        Drawable horizontalRule = ContextCompat.getDrawable(activity, R.drawable.devider_horizontal);
        Drawable verticalRule = ContextCompat.getDrawable(activity, R.drawable.devider_vertical);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridDividerItemDecoration(horizontalRule, verticalRule, 2));
        recyclerView.setAdapter(new FreeHairStyleAdapter());
        return view;
    }

    /**
     * Menu Data will show here.
     */
    public class FreeHairStyleAdapter extends RecyclerView.Adapter<FreeHairStyleAdapter.MyViewHolder> {

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.item_image, parent, false);
            return new MyViewHolder(itemView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {

            // Key is the tutorial number with MENU_POST_STRING appended; the map needs an entry
            // for every listed tutorial, since the result is used below without a null check.
            ImagesModel imagesModel = ConstantsVar.menuImageModelMap.get(menuDataModelList.get(position).getTutorialNumber() + ConstantsVar.MENU_POST_STRING);

            String url = imagesModel.getUrl();//url of image
            // The loading drawable is a thumbnail request, shown until the full image from the URL
            // arrives.
            Glide.with(activity).load(url)
                    .thumbnail(Glide.with(activity).load(R.drawable.loading))
                    .into(viewHolder.imageView);

            // Both branches set visibility because holders are reused, and a cell that showed the
            // new label must hide it for a tutorial that is not new.
            if (menuDataModelList.get(position).getNewOrNot())
                viewHolder.newOrNot.setVisibility(View.VISIBLE);
            else
                viewHolder.newOrNot.setVisibility(View.GONE);

            // The listener captures position and imagesModel from this bind, so a tap opens the
            // tutorial bound here.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //check are you connected to the internet
                    if (Utility.isNetworkConnected()) {
                        try {
                            //set imageview image into bitmap
                            Bitmap bitmap = ((BitmapDrawable) viewHolder.imageView.getDrawable()).getBitmap();
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality of 100 has no effect; the encoded
                            // bytes travel in the Intent as "menuImage".
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            Intent intent = new Intent(activity, TutorialFullViewActivity.class);
                            intent.putExtra("tutorialName", name);
                            intent.putExtra("tutorialNumber", menuDataModelList.get(position).getTutorialNumber());
                            intent.putExtra("contentId", imagesModel.getAlbumId());
                            intent.putExtra("menuImage", stream.toByteArray());
                            // The image count is sent as a String, not an int.
                            intent.putExtra("numberOfImages", String.valueOf(menuDataModelList.get(position).getNumberOfImages()));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure while building the intent or starting the activity ends
                            // here with the generic error toast.
                            Utility.ToastMassage(getResources().getString(R.string.something_went_wrong));
                        }
                    } else {
                        Utility.ToastMassage(getResources().getString(R.string.no_internet));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return menuDataModelList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;
            TextView newOrNot;

            MyViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageView);
                newOrNot = itemView.findViewById(R.id.newOrNot);
            }
        }

    }


}
