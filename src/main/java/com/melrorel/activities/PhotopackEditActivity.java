/*
 * Shows the current order's photos in a grid, opens a tapped photo for editing, and asks for
 * confirmation before moving on to complete the order. onCreate binds the views, attaches an
 * adapter over the order's photos and the item-click listener, then records EditProduct as the
 * order's step and saves the order. onResume refreshes the grid so edits made on the photo screen
 * show up on return. On confirmation, a user whose API client has an access token goes straight to
 * order completion; otherwise the signup-required screen is opened, carrying an intent for the
 * completion screen.
 */
package com.melrorel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrorel.adapters.PhotopackEditPhotoAdapter;
import com.melrorel.dialogs.MessageWith2ActionsDialog;
import com.melrorel.lib.Navigator;
import com.melrorel.model.Order;
import com.melrorel.model.Photo;
import com.melrorel.melrorel.R;

public class PhotopackEditActivity extends BaseActivity
{

    @BindView(R.id.message)
    TextView _selectedPhotosMessage;
    @BindView(R.id.submessage)
    TextView _selectedPhotosSubmessage;
    @BindView(R.id.photo_list)
    GridView _photoList;

    private PhotopackEditPhotoAdapter _photosAdapter;
    private Order _currentOrder;
    /**
     * Kept in a field so that both button listeners, created before the dialog is assigned, can
     * dismiss it when clicked.
     */
    private MessageWith2ActionsDialog _confirmPhotopackOrderDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photopack_edit);
        initializeToolbar(R.string.photopack_edit_title);

        // Binding must come after setContentView so the views exist; until this call the bound
        // fields are null, and the adapter setup below would fail.
        ButterKnife.bind(this);

        _currentOrder = application.getCurrentOrder();

        //Associate the photo adapter so users can click to edit photos.
        _photosAdapter = new PhotopackEditPhotoAdapter(this, application.getCurrentOrder().getPhotos());
        _photoList.setAdapter(_photosAdapter);
        _photoList.setOnItemClickListener(_onPhotoItemClick);

        // The step is set before saveCurrentOrder is called, so the save includes it.
        application.getCurrentOrder().setCurrentStep(Order.Steps.EditProduct);
        application.saveCurrentOrder();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        //Photos could've been edited
        _photosAdapter.notifyDataSetChanged();
    }

    /**
     * As a field initializer this listener is built when the activity is constructed, so it is
     * already non-null when onCreate registers it on the grid.
     */
    private AdapterView.OnItemClickListener _onPhotoItemClick = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Grid positions index the adapter, which holds the current order's photos in order;
            // position 0 is the order's first photo.
            Photo photo = _photosAdapter.getItem(position);
            Navigator.navigateToEditPhoto(photo, PhotopackEditActivity.this);
        }
    };

    @OnClick(R.id.continue_button)
    void onContinueButtonClick(View view)
    {
        /*
        Ask the user to confirm the photopack order
         */
        _confirmPhotopackOrderDialog = getMessageWith2ActionsDialog(getString(R.string.photopack_edit_confirm_message),
                getString(R.string.photopack_edit_confirm_yes_button),
                getString(R.string.photopack_edit_confirm_no_button),
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        _confirmPhotopackOrderDialog.dismiss();
                        // The dialog is dismissed before completeOrder starts the next screen.
                        completeOrder();
                    }
                },
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        _confirmPhotopackOrderDialog.dismiss();
                    }
                });

        // Marks the second, "no" action as the cancelling one; it only dismisses the dialog and
        // leaves the order as it is.
        _confirmPhotopackOrderDialog.setAction2IsCancel(true);
        _confirmPhotopackOrderDialog.show();
    }

    private void completeOrder()
    {
        // Without an access token the user must sign up first, so completion is deferred behind
        // the signup-required screen.
        if (apiClient.hasAccessToken())
        {
            Navigator.navigateToCompleteOrder(this);
        }
        else
        {
            Intent activityIntent = new Intent(this, CompleteOrderActivity.class);
            Intent intent = new Intent(this, SignupRequiredActivity.class);
            // The completion intent is passed as a Parcelable extra under the key "activityIntent"
            // for SignupRequiredActivity to read.
            intent.putExtra("activityIntent", activityIntent);
            startActivity(intent);
            // Replaces the default activity transition with a fade for this launch only.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
