/*
 * Shows one repository as a list. The URL given to newInstance is kept in the fragment arguments,
 * and an empty RecyclerView is returned at once. A background thread then downloads the whole text
 * and sets an AdapterRecyclerView built from it on the UI thread.
 */
package com.dormera.teleperu2.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dormera.teleperu2.adapter.AdapterRecyclerView;

import java.net.URL;
import java.util.Scanner;

public class ContentFragment extends Fragment {

    /**
     * Arguments, unlike fields, are restored by the framework when the fragment is recreated, so
     * the repository URL survives.
     */
    public static ContentFragment newInstance(String repo) {
        ContentFragment fragment = new ContentFragment();
        Bundle args = new Bundle();
        args.putString("repo", repo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured now because the thread and its UI callback run after onCreateView returns.
        final FragmentActivity activity = getActivity();
        final String repo = getArguments().getString("repo");
        final RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // Read off the main thread; a repository that can't be read gives an empty list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = "";
                try (Scanner scanner = new Scanner(new URL(repo).openStream(), "UTF-8")) {
                    // The \A delimiter matches only at the start of input, so next() returns the
                    // whole stream; an empty stream throws, which is caught, leaving body empty.
                    body = scanner.useDelimiter("\\A").next();
                } catch (Exception e) {
                    // do nothing
                }
                final String content = body;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Until this runs the list has no adapter, which the activity test polls
                        // for.
                        recyclerView.setAdapter(new AdapterRecyclerView(activity, content));
                    }
                });
            }
        }).start();
        return recyclerView;
    }
}
