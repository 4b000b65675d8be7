/*
 * Unit-tests the shared presenter without Robolectric, using a Banner stub that counts progress
 * and success calls. The test drives attach, result and detach calls in the order that screens
 * would make them. A result that arrives while one view is attached must reach a view attached
 * later. A success that comes while no view is attached must be shown once, even when the same
 * view attaches twice.
 */
package com.galvoria.client.ui.route_optimization;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;

import java.util.Collections;

import evlaria.driver.model.result.OptimizeRouteResult;

/**
 * The route optimisation banner's presenter, which the app shares between its screens (each attaches its banner on
 * create and again on every resume; a closed screen lets it go): a screen opened while the route is optimised shows the
 * progress, and a result that came while no screen held the banner shows once when the list comes back.
 */
public class OptimizationPresenterTest {

    @Test
    public void showsProgressOnANewScreenAndALateResultOnce() {
        OptimizationPresenter presenter = new OptimizationPresenter();
        Banner list = new Banner();
        presenter.attachView(list);
        // The progress result arrives while the list banner is attached, and the presenter must
        // keep it to show on the next view.
        presenter.handleOptimizationResult(OptimizeRouteResult.OptimizationInProgress.INSTANCE);
        Banner task = new Banner();
        presenter.attachView(task);
        // Attaching the task banner replaces the list banner, and the kept progress is shown on
        // it.
        assertEquals("progress on the task screen", 1, task.inProgress);
        presenter.detachView();
        // The success arrives with no view attached, so it can only be shown on a later attach.
        presenter.handleOptimizationResult(new OptimizeRouteResult.Success(Collections.emptyList()));
        presenter.attachView(list);
        // The second attach stands for a resume right after create; done must stay at 1, so a
        // success already shown is not shown again.
        presenter.attachView(list);
        assertEquals("done dialogs on the list", 1, list.done);
    }

    /** A screen's banner, counting what it was asked to show. */
    private static class Banner implements RouteOptimizationContract.View {
        int inProgress, done;

        @Override public Context getContext() { return null; }
        @Override public void showOptimizationInProgress(OptimizeRouteResult.OptimizationInProgress result) { inProgress++; }
        @Override public void showError(OptimizeRouteResult.Error result) {}
        @Override public void showSuccess(OptimizeRouteResult.Success result) { done++; }
        @Override public void hide() {}
    }
}
