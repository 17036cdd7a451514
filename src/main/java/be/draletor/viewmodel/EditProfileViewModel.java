/*
 * Supplies the profile screen with the current user; listener handling is delegated unchanged to
 * the base view model.
 */
package be.draletor.viewmodel;

import be.draletor.model.User;
import be.draletor.view.client.EditProfileActivity;

import com.parse.ParseUser;

public class EditProfileViewModel extends PMUViewModel{

    private EditProfileActivity mView;

    public EditProfileViewModel(EditProfileActivity mainActivity)
    {
        mView = mainActivity;
    }

    @Override
    public void addListeners() {
        super.addListeners();
    }

    @Override
    public void removeListeners() {
        super.removeListeners();
    }

    public User getUser(){
        // Converts the current Parse user on each call, so edits made elsewhere show up on the
        // next read.
        return User.from(ParseUser.getCurrentUser());
    }

}
