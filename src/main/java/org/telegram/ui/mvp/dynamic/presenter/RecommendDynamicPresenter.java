/*
 * Adds to RxPresenter only a private moment list that no method here reads.
 */
package org.telegram.ui.mvp.dynamic.presenter;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.RxPresenter;
import org.telegram.entity.response.Moment;

public class RecommendDynamicPresenter extends RxPresenter {
    private List<Moment> mMomentList = new ArrayList<>();
}
