/*
 * Stand-in for the Instagram kit (see InstagramEngine): the answer to a request, on the main
 * thread.
 */
package com.instagram.instagramapi.interfaces;

import com.instagram.instagramapi.exceptions.InstagramException;
import com.instagram.instagramapi.objects.IGPagInfo;

public interface InstagramAPIResponseCallback<T> {
    void onResponse(T responseObject, IGPagInfo pageInfo);

    void onFailure(InstagramException exception);
}
