/*
 * Plugs team members into the shared grid cell: the photo URL becomes the image, the full name the
 * caption, and isVideo keeps its false default.
 */
package com.melneren.hyt;

import android.app.Activity;

import java.util.List;

/**
 * Grid of the team: photo and full name.
 */
public class HytTeamAdapter extends HytGridAdapter<HytTeam> {

    public HytTeamAdapter(Activity activity, List<HytTeam> hytTeamMembers) {
        super(activity, hytTeamMembers);
    }

    @Override
    String getImageUrl(HytTeam item) {
        return item.getPhoto();
    }

    @Override
    String getLabel(HytTeam item) {
        return item.getFullname();
    }
}
