/*
 * Shows one image in a TouchImageView that can be zoomed up to twice its size, loaded with Glide
 * from the ImagesModel URL with a loading drawable shown first. The model is stored in the
 * arguments by the two-argument constructor and read back in onCreateView, so a fragment the
 * system recreates still finds it.
 */
package com.fentefen.hairstyle.stepbystep.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.fentefen.hairstyle.stepbystep.R;
import com.fentefen.hairstyle.stepbystep.model.ImagesModel;
import com.fentefen.hairstyle.stepbystep.utils.TouchImageView;

public class ImageFullViewFragment extends Fragment {

    private String TAG = "ImageFullViewFragment ";
    private Activity activity;
    ImagesModel imagesModel;

    public ImageFullViewFragment() {
    }

    /**
     * imagesModel is kept in the arguments too, so that a fragment the system recreates through
     * the empty constructor finds it in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public ImageFullViewFragment(Activity activity, ImagesModel imagesModel) {
        this.activity = activity;
        this.imagesModel = imagesModel;
        Bundle arguments = new Bundle();
        arguments.putSerializable("imagesModel", imagesModel);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken from getActivity because the empty constructor leaves this field unset.
        activity = getActivity();
        // Replaces the field with the copy held in the arguments, which is present in both
        // construction paths.
        imagesModel = (ImagesModel) getArguments().getSerializable("imagesModel");
        View view = inflater.inflate(R.layout.fragment_zoom_image_view, container, false);
        TouchImageView imageView = view.findViewById(R.id.imageView);
        imageView.setMaxZoom(2f);
        Glide.with(activity).load(imagesModel.getUrl())
                .thumbnail(Glide.with(activity).load(R.drawable.loading))
                .into(imageView);
        return view;
    }

}
