/*
 * Lists the currently selected terminal's log. init sets the title and hides the title bar's left
 * view, then attaches an empty LogAdapter so the list starts blank. It then asks Service for that
 * terminal's logs as of the current time. The callback copies the returned logs and, if the
 * fragment still has an activity, installs a new adapter for them on the UI thread.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.BaseFragment;
import com.garlefen.smarthome.ui.device.gasalarm.LogAdapter;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.TermLog;
import com.smarthome.service.service.result.QueryTermLogResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：dramage日志
 */
@SuppressWarnings("All")

public class IeyelfLogFragment extends BaseFragment {
    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_ieyelf_log, container, false);
    }

    @ViewInject(R.id.main_top_menu)
   private TitleBarView titleBarView;
    @ViewInject(R.id.main_list_view)
    private ListView listView;

    private List<TermLog> logs;
    private LogAdapter logAdapter;


    @Override
    public void init(View view) {
        initView();
        // The adapter must exist before checkLog, so the list shows an empty adapter until the
        // query answers.
        initAdapter();
        checkLog(); 
    }

    private void initView() {
        titleBarView.setCenterViewContent(getResources().getString(R.string.log));
        titleBarView.setLeftViewVisible(false);
    }

    private void initAdapter() {
        logs = new ArrayList<>();
        logAdapter = new LogAdapter(getContext(), logs);
        listView.setAdapter(logAdapter);
    }
    private void checkLog() {
        TermInfo terminal = null;
        // Whatever terminal is selected at the moment init runs is the one whose log is fetched.
        terminal = Service.getInstance().getTermManager().getSelectedTerminal();

        // The time is passed in seconds: 5,250 ms becomes 5 because of integer division.
        Service.getInstance().QueryTermLog(System.currentTimeMillis() / 1000, terminal, new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult serviceResult) {
                QueryTermLogResult result = (QueryTermLogResult) serviceResult;
                // A null result or null log list leaves the empty list as it is.
                if (result != null && result.getTermLog() != null) {
                    // The returned collection is copied into a fresh list before the adapter uses
                    // it.
                    logs = new ArrayList<TermLog>(result.getTermLog());
                    // The callback may arrive after the fragment has left its activity; then
                    // nothing is shown.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The list is rebuilt with a new adapter rather than by refreshing
                                // the old one, because logs now points to a different list.
                                logAdapter = new LogAdapter(getContext(), logs);
                                listView.setAdapter(logAdapter);
                            }
                        });
                    }
                }
            }
        });


    }



}
