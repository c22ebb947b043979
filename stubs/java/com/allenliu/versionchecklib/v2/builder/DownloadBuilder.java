// Stand-in for versionchecklib (can't be had): posts the form to the version URL with OkHttp, gives the body to the listener on the main thread, shows the app's dialog for a returned UIData (commit opens the download link); written from the app's calls.
package com.allenliu.versionchecklib.v2.builder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadBuilder {
    private final RequestVersionBuilder request;
    private final RequestVersionListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private CustomVersionDialogListener dialogListener;

    DownloadBuilder(RequestVersionBuilder request, RequestVersionListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener dialogListener) {
        this.dialogListener = dialogListener;
        return this;
    }

    public void executeMission(final Context context) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> e : request.params.entrySet()) form.add(e.getKey(), String.valueOf(e.getValue()));
        Request http = new Request.Builder().url(request.url).post(form.build()).build();
        new OkHttpClient().newCall(http).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onRequestVersionFailure(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final boolean ok = response.isSuccessful();
                final String body = ok ? response.body().string() : response.message();
                response.close();
                main.post(() -> {
                    if (!ok) {
                        listener.onRequestVersionFailure(body);
                        return;
                    }
                    UIData uiData = listener.onRequestVersionSuccess(DownloadBuilder.this, body);
                    // Without a custom dialog listener this stub shows nothing, while
                    // versionchecklib falls back to its own built-in dialog.
                    if (uiData != null && dialogListener != null) showDialog(context, uiData);
                });
            }
        });
    }

    private void showDialog(final Context context, final UIData uiData) {
        final Dialog dialog = dialogListener.getCustomVersionDialog(context, uiData);
        View commit = dialog.findViewById(id(context, "versionchecklib_version_dialog_commit"));
        if (commit != null) commit.setOnClickListener(v -> {
            dialog.dismiss();
            if (uiData.getDownloadUrl() != null && !uiData.getDownloadUrl().isEmpty()) {
                // Confirming only hands the link to a viewing app here; versionchecklib downloads
                // the package itself.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uiData.getDownloadUrl())));
            }
        });
        View cancel = dialog.findViewById(id(context, "versionchecklib_version_dialog_cancel"));
        if (cancel != null) cancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    private static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
