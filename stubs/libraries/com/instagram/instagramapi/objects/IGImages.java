/*
 * Stand-in for the Instagram kit (see InstagramEngine): the sizes of a media item's image.
 */
package com.instagram.instagramapi.objects;

public class IGImages {
    private IGImage _lowResolution;
    private IGImage _standardResolution;

    public IGImages(IGImage lowResolution, IGImage standardResolution) {
        _lowResolution = lowResolution;
        _standardResolution = standardResolution;
    }

    public IGImage getLowResolution() {
        return _lowResolution;
    }

    public IGImage getStandardResolution() {
        return _standardResolution;
    }
}
