/*
 * Builds the home screen in two stages: it reads the bundled menu data into a list of entries,
 * then asks the web API for the menu album. Once the answer arrives on the main thread, it records
 * each photo in ConstantsVar.menuImageModelMap by title and only then shows the grid fragment, so
 * the fragment sees every menu photo. A failed call or an unreadable answer leaves the screen
 * without a grid and shows a toast.
 */
package com.fentefen.hairstyle.stepbystep.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.fentefen.hairstyle.stepbystep.R;
import com.fentefen.hairstyle.stepbystep.apicaller.AsyncTaskAipCaller;
import com.fentefen.hairstyle.stepbystep.fragment.CommonFragment;
import com.fentefen.hairstyle.stepbystep.model.ImagesModel;
import com.fentefen.hairstyle.stepbystep.model.MenuDataModel;
import com.fentefen.hairstyle.stepbystep.utils.ConstantsVar;
import com.fentefen.hairstyle.stepbystep.utils.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home grid. res/raw/menu_data.txt gives the category name and menu album id on its first
 * line, then one line an entry: tutorial number, number of images, new or not.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Scanner scanner = new Scanner(getResources().openRawResource(R.raw.menu_data), "UTF-8");
        // The first line's fields are [0], the category name handed to the fragment, and [1], the
        // album id appended to mainURL.
        final String[] category = scanner.nextLine().split(",");
        final List<MenuDataModel> menuDataModelList = new ArrayList<>();
        while (scanner.hasNextLine()) {
            // Every further line needs three comma-separated fields. A blank or short line makes
            // fields[1] or fields[2] throw, and a non-numeric count throws NumberFormatException;
            // none of these is caught.
            String[] fields = scanner.nextLine().split(",");
            MenuDataModel menuDataModel = new MenuDataModel();
            menuDataModel.setTutorialNumber(fields[0]);
            menuDataModel.setNumberOfImages(Integer.valueOf(fields[1]));
            menuDataModel.setNewOrNot(Boolean.valueOf(fields[2]));
            menuDataModelList.add(menuDataModel);
        }

        // The Handler is built in onCreate, so on the main thread, and its callback runs there;
        // the fragment transaction below relies on that.
        new AsyncTaskAipCaller(this, ConstantsVar.mainURL + category[1], new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what != AsyncTaskAipCaller.SUCCESS_CODE) {
                    Utility.ToastMassage(getResources().getString(R.string.something_went_wrong));
                    return true;
                }
                try {
                    JSONArray photos = new JSONObject(msg.obj.toString()).getJSONObject("photoset").getJSONArray("photo");
                    for (int index = 0; index < photos.length(); index++) {
                        JSONObject photo = photos.getJSONObject(index);
                        ImagesModel imagesModel = new ImagesModel();
                        imagesModel.setTitle(photo.getString("title"));
                        // The title's digits become the number, e.g. "3_menu" gives 3. A title
                        // with no digits makes Integer.valueOf throw NumberFormatException, which
                        // the JSONException catch does not take.
                        imagesModel.setTutorialNumber(Integer.valueOf(Utility.getNumbers(imagesModel.getTitle())));
                        imagesModel.setAlbumId(photo.getJSONObject("description").getString("_content"));
                        imagesModel.setUrl(photo.getString("url_o"));
                        // Keyed by title, so a later photo with an equal title replaces the
                        // earlier one.
                        ConstantsVar.menuImageModelMap.put(imagesModel.getTitle(), imagesModel);
                    }
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, new CommonFragment(MainActivity.this, menuDataModelList, category[0]))
                            .commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utility.ToastMassage(getResources().getString(R.string.something_went_wrong));
                }
                // Returning true marks the message handled on both the success path and the JSON
                // failure path.
                return true;
            }
        }));
    }
}
