/*
 * Pushes locally stored location records to a server from a scheduled job. Rows are read through
 * the TrackDatabase DAO on a background task, and each row's image is uploaded as multipart. A
 * location record carrying the server's file name is then posted to one of two endpoints, chosen
 * by the row's barcode flag, and the server's verdict is written back to the row. The steps are
 * chained through Retrofit callbacks and AsyncTasks, and the shared counter callsInFlight decides
 * when jobFinished is called: each step raises it before it starts and lowers it when it answers.
 * After every row update a broadcast with CUSTOM_BROADCAST_ACTION is sent, which
 * SyncNotifyReceiver turns into a callback.
 */
package com.pelrator.trackmyad.network;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.pelrator.trackmyad.database.DataModel;
import com.pelrator.trackmyad.database.TrackDatabase;
import com.pelrator.trackmyad.network.JSON.AddLocationWrapper;
import com.pelrator.trackmyad.network.JSON.ImageUploadResponse;
import com.pelrator.trackmyad.network.JSON.JsonResponse;
import com.pelrator.trackmyad.utils.CommonUtilities;
import com.pelrator.trackmyad.utils.Constants;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * JobService and JobScheduler exist from API 21 on, which is why the whole class carries this
 * annotation.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class SyncDataJobService extends JobService {
    private static final String TAG = "SyncDataJobService";
    /**
     * Action of the broadcast sent after each row update; SyncNotifyReceiver compares incoming
     * intents against this exact string before it calls its callback.
     */
    public static final String CUSTOM_BROADCAST_ACTION = "com.pelrator.trackmyad.network.SyncNotifyReceiver.CUSTOM_BROADCAST";
    private boolean jobCancelled = false;
    /**
     * Set in onPostExecute of the pending read, before any callDone can run, because callDone
     * passes it to jobFinished.
     */
    private JobParameters jobParameters;
    // Uploads, location calls and row updates of this run still waiting for their answer.
    private int callsInFlight = 0;

    @Override
    public boolean onStartJob(final JobParameters params) {
        Log.d(TAG, "Job started");
        // onStartJob runs on the main thread, so the database read is moved off it before anything
        // else happens.
        doBackgroundWork(params);
        // true keeps the job active until jobFinished is called from callDone below.
        return true;
    }

    /**
     * The plain thread only launches the AsyncTask; the DAO query itself runs in that task's
     * doInBackground, and its result comes back on the main thread.
     */
    private void doBackgroundWork(final JobParameters params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getUnSyncData(params);
            }
        }).start();
    }

    /**
     * params is captured by the local task class so that onPostExecute can store it in
     * jobParameters for callDone.
     */
    private void getUnSyncData(JobParameters params) {

        class PendingReadAsyn extends AsyncTask<Void, Void, List<DataModel>> {

            @Override
            protected List<DataModel> doInBackground(Void... voids) {
                // Runs the DAO query with the argument true off the main thread; the returned list
                // is what onPostExecute iterates.
                return TrackDatabase.getInstance(SyncDataJobService.this).trackDao().getAllPendingSyncData(true);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            protected void onPostExecute(List<DataModel> dataModel) {
                // An empty list skips the loop and ends the job at once. Uploads are only enqueued
                // here, and their results arrive later in the Retrofit callbacks; the job ends
                // when the last of them has answered.
                jobParameters = params;
                // Extra count held while the loop enqueues, so no early answer can drive the
                // counter to zero. Trace for one row with a connection: this line makes it 1, the
                // upload makes it 2 and callDone below makes it 1. The upload answer raises it for
                // the location call (2) and lowers it for itself (1). The location answer raises
                // it for the row update (2) and lowers it (1), and the update's onPostExecute
                // brings it to 0, which ends the job.
                callsInFlight++;
                for (int i = 0; i < dataModel.size(); i++) {
                    DataModel model = dataModel.get(i);
                    String localImagePath = model.getLocalImagePath();
                    // Each row's local image path is handed over together with the whole row,
                    // which later supplies the fields of the location record.
                    uploadImage(localImagePath, model);
                }
                callDone();
            }
        }

        new PendingReadAsyn().execute();
    }

    /**
     * Returning true asks JobScheduler to run the job again later.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d(TAG, "Job cancelled before completion");
        jobCancelled = true;
        return true;
    }

    // Ends the job once nothing of this run is waiting for an answer. All callers run on the main thread.
    private void callDone() {
        // Pre-decrement, so the check sees the count after this answer is taken off. For example,
        // with 3 waiting, two calls leave 1 and the third reaches 0 and finishes the job.
        if (--callsInFlight == 0) {
            Log.e(TAG, "Job finished");
            // false means no reschedule is requested when the run ends normally.
            jobFinished(jobParameters, false);
        }
    }

    // Uploads the stored image, then sends the location record with the server file name
    private void uploadImage(String path, DataModel dataModel) {
        // Without a connection nothing is enqueued and the counter is not raised, so this row is
        // left as it is in this run.
        if (CommonUtilities.isConnectionAvailable(this)) {

            // A new client with five-minute connect and read timeouts is built for every upload.
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(5, TimeUnit.MINUTES) // read timeout
                    .connectTimeout(5, TimeUnit.MINUTES) // connect timeout
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request originalRequest = chain.request();
                            Request.Builder builder = originalRequest.newBuilder();

                            Request newRequest = builder.build();
                            return chain.proceed(newRequest);
                        }
                    })
                    .build();

            // Upload calls go to mUploadFileUrl, and Gson turns the reply body into
            // ImageUploadResponse.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.mUploadFileUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            API uploadAPIs = retrofit.create(API.class);
            // The file is read from the stored local path only when the request body is sent.
            File file = new File(path);
            // The whole file becomes the body of the part, with the media type
            // multipart/form-data.
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

            // The file goes in the form field "singleFile" under the file's own name, not the full
            // path.
            MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("singleFile", file.getName(), requestBody);
            // A second, plain-text part always carries the fixed text "image-type".
            RequestBody filename = RequestBody.create(MediaType.parse("text/plain"), "image-type");


            Call<ImageUploadResponse> fileUpload = uploadAPIs.uploadImage(fileToUpload, filename);
            // Raised before enqueue, so the count covers this call before any answer can lower it.
            callsInFlight++;
            fileUpload.enqueue(new Callback<ImageUploadResponse>() {
                @Override
                public void onResponse(Call<ImageUploadResponse> call, retrofit2.Response<ImageUploadResponse> response) {
                    try {
                        // Retrofit gives a null body for non-2xx replies; then no location call is
                        // made and only callDone runs.
                        ImageUploadResponse imageUploadResponse = response.body();

                        if (imageUploadResponse != null) {
                            String message = imageUploadResponse.getMessage();
                            // Both checks must pass, ignoring case. A null status or message
                            // throws here, the catch absorbs it, and callDone below still runs.
                            if (imageUploadResponse.getStatus().equalsIgnoreCase("success") && message.equalsIgnoreCase("file uploaded successfully")) {
                                // The server-side file name, not the local path, is what the
                                // location record carries as its path.
                                String path = imageUploadResponse.getData().getFilename();
                                // processImage enqueues the next call and raises the counter for
                                // it, so the callDone that follows cannot end the job too early.
                                processImage(path, dataModel);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    callDone();
                }

                @Override
                public void onFailure(Call<ImageUploadResponse> call, Throwable t) {
                    t.printStackTrace();
                    callDone();
                }
            });
        }
    }

    /**
     * Builds the location record from the stored row and sends it. Latitude and longitude are
     * stored as strings and parsed here; a non-numeric value throws, and the upload callback's
     * catch absorbs it, so no location call is made for that row. Created and updated times are
     * both taken from the row's server creation time, and the record is always sent with
     * syncPending false.
     */
    private void processImage(String path, DataModel model) {

        AddLocationWrapper addLocationWrapper = new AddLocationWrapper();

        addLocationWrapper.setTrackID(model.getId());
        addLocationWrapper.setLatitude(Double.parseDouble(model.getLatitude()));
        addLocationWrapper.setLongitude(Double.parseDouble(model.getLongitude()));
        addLocationWrapper.setPath(path);
        addLocationWrapper.setUserid(model.getUserID());
        addLocationWrapper.setDriverName(model.getDriverName());
        addLocationWrapper.setDriverNumber(model.getDriverNumber());
        addLocationWrapper.setVehicleNumber(model.getVehicleNumber());
        addLocationWrapper.setBarcodeId(model.getBarcodeId());
        addLocationWrapper.setSyncPending(false);
        addLocationWrapper.setCreatedAt(model.getServerCreatedAt());
        addLocationWrapper.setUpdatedAt(model.getServerCreatedAt());

        // The barcode flag chooses between the two endpoints; both handle the reply in the same
        // three ways.
        if (model.isBarCode()) {
            addLocationWithBarCode(addLocationWrapper, model);
        } else if (!model.isBarCode()) {
            addLocation(addLocationWrapper, model);
        }
    }

    /**
     * Posts the record through sendData to mConnectionUrl and classifies the reply into three
     * outcomes, each written back to the row through updateToDataBase. A null body or a network
     * failure writes nothing and only lowers the counter.
     */
    private void addLocation(AddLocationWrapper addLocationWrapper, DataModel model) {

        if (CommonUtilities.isConnectionAvailable(this)) {

            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(5, TimeUnit.MINUTES)
                    .connectTimeout(5, TimeUnit.MINUTES)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request originalRequest = chain.request();
                            Request.Builder builder = originalRequest.newBuilder();

                            Request newRequest = builder.build();
                            return chain.proceed(newRequest);
                        }
                    })
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.mConnectionUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            API uploadAPIs = retrofit.create(API.class);

            Call<JsonResponse> addLocationWrapperCall = uploadAPIs.sendData(addLocationWrapper);


            // Raised before enqueue, as with the upload, so the job stays alive until this reply
            // is handled.
            callsInFlight++;
            addLocationWrapperCall.enqueue(new Callback<JsonResponse>() {
                @Override
                public void onResponse(Call<JsonResponse> call, retrofit2.Response<JsonResponse> response) {
                    try {
                        JsonResponse data = response.body();
                        if (data != null) {
                            String message = data.getMessage();
                            boolean status = data.isStatus();
                            // Success needs status true and this exact message, ignoring case;
                            // only then is the row marked as no longer pending, with server
                            // response "true".
                            if (status && message.equalsIgnoreCase("Successfully Inserted..")) {
                                AddLocationWrapper locationWrapper = new AddLocationWrapper();
                                locationWrapper.setTrackID(String.valueOf(addLocationWrapper.getTrackID()));
                                locationWrapper.setUserid(addLocationWrapper.getUserid());
                                locationWrapper.setLocalImagePath(addLocationWrapper.getLocalImagePath());
                                locationWrapper.setLatitude(addLocationWrapper.getLatitude());
                                locationWrapper.setLongitude(addLocationWrapper.getLongitude());
                                locationWrapper.setVehicleNumber(addLocationWrapper.getVehicleNumber());
                                locationWrapper.setDriverName(addLocationWrapper.getDriverName());
                                locationWrapper.setDriverNumber(addLocationWrapper.getDriverNumber());
                                locationWrapper.setPath(addLocationWrapper.getPath());
                                locationWrapper.setSyncPending(false);
                                locationWrapper.setCreatedAt(addLocationWrapper.getCreatedAt());
                                locationWrapper.setServerCreatedAt(addLocationWrapper.getServerCreatedAt());
                                locationWrapper.setServerResponse(String.valueOf(status));
                                locationWrapper.setServerMessage(message);

                                updateToDataBase(locationWrapper);
                            } else if (status && message.equalsIgnoreCase("Location Saved with Duplicate Barcode Id")) {
                                AddLocationWrapper locationWrapper = new AddLocationWrapper();
                                locationWrapper.setTrackID(String.valueOf(addLocationWrapper.getTrackID()));
                                locationWrapper.setUserid(addLocationWrapper.getUserid());
                                locationWrapper.setLocalImagePath(addLocationWrapper.getLocalImagePath());
                                locationWrapper.setLatitude(addLocationWrapper.getLatitude());
                                locationWrapper.setLongitude(addLocationWrapper.getLongitude());
                                locationWrapper.setVehicleNumber(addLocationWrapper.getVehicleNumber());
                                locationWrapper.setDriverName(addLocationWrapper.getDriverName());
                                locationWrapper.setDriverNumber(addLocationWrapper.getDriverNumber());
                                locationWrapper.setPath(addLocationWrapper.getPath());
                                locationWrapper.setSyncPending(true);
                                locationWrapper.setCreatedAt(addLocationWrapper.getCreatedAt());
                                locationWrapper.setServerCreatedAt(addLocationWrapper.getServerCreatedAt());
                                locationWrapper.setServerResponse(String.valueOf(false));
                                locationWrapper.setServerMessage(message);

                                updateToDataBase(locationWrapper);
                            } else {
                                AddLocationWrapper locationWrapper = new AddLocationWrapper();
                                locationWrapper.setTrackID(String.valueOf(addLocationWrapper.getTrackID()));
                                locationWrapper.setUserid(addLocationWrapper.getUserid());
                                locationWrapper.setLocalImagePath(addLocationWrapper.getLocalImagePath());
                                locationWrapper.setLatitude(addLocationWrapper.getLatitude());
                                locationWrapper.setLongitude(addLocationWrapper.getLongitude());
                                locationWrapper.setVehicleNumber(addLocationWrapper.getVehicleNumber());
                                locationWrapper.setDriverName(addLocationWrapper.getDriverName());
                                locationWrapper.setDriverNumber(addLocationWrapper.getDriverNumber());
                                locationWrapper.setPath(addLocationWrapper.getPath());
                                locationWrapper.setSyncPending(true);
                                locationWrapper.setCreatedAt(addLocationWrapper.getCreatedAt());
                                locationWrapper.setServerCreatedAt(addLocationWrapper.getServerCreatedAt());
                                locationWrapper.setServerResponse(String.valueOf(status));
                                locationWrapper.setServerMessage(message);

                                updateToDataBase(locationWrapper);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // callDone comes after updateToDataBase, which has already raised the counter
                    // for the row update.
                    callDone();
                }

                @Override
                public void onFailure(Call<JsonResponse> call, Throwable t) {
                    t.printStackTrace();
                    callDone();
                }
            });
        }
    }

    /**
     * Same flow as addLocation, but it calls sendDataWithBarCode and also copies the barcode id
     * and flag into the record that updateToDataBase receives.
     */
    private void addLocationWithBarCode(AddLocationWrapper addLocationWrapper, DataModel model) {

        if (CommonUtilities.isConnectionAvailable(this)) {

            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(5, TimeUnit.MINUTES)
                    .connectTimeout(5, TimeUnit.MINUTES)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request originalRequest = chain.request();
                            Request.Builder builder = originalRequest.newBuilder();

                            Request newRequest = builder.build();
                            return chain.proceed(newRequest);
                        }
                    })
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.mConnectionUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            API uploadAPIs = retrofit.create(API.class);

            Call<JsonResponse> addLocationWrapperCall = uploadAPIs.sendDataWithBarCode(addLocationWrapper);


            callsInFlight++;
            addLocationWrapperCall.enqueue(new Callback<JsonResponse>() {
                @Override
                public void onResponse(Call<JsonResponse> call, retrofit2.Response<JsonResponse> response) {
                    try {
                        JsonResponse data = response.body();
                        if (data != null) {
                            String message = data.getMessage();
                            boolean status = data.isStatus();
                            // Same three outcomes as in addLocation: success clears the pending
                            // flag, and the duplicate-barcode message keeps it set with the
                            // response stored as "false".
                            if (status && message.equalsIgnoreCase("Successfully Inserted..")) {
                                AddLocationWrapper locationWrapper = new AddLocationWrapper();
                                locationWrapper.setTrackID(String.valueOf(addLocationWrapper.getTrackID()));
                                locationWrapper.setUserid(addLocationWrapper.getUserid());
                                locationWrapper.setLocalImagePath(addLocationWrapper.getLocalImagePath());
                                locationWrapper.setLatitude(addLocationWrapper.getLatitude());
                                locationWrapper.setLongitude(addLocationWrapper.getLongitude());
                                locationWrapper.setVehicleNumber(addLocationWrapper.getVehicleNumber());
                                locationWrapper.setDriverName(addLocationWrapper.getDriverName());
                                locationWrapper.setDriverNumber(addLocationWrapper.getDriverNumber());
                                locationWrapper.setBarcodeId(addLocationWrapper.getBarcodeId());
                                locationWrapper.setBarCode(addLocationWrapper.isBarCode());
                                locationWrapper.setPath(addLocationWrapper.getPath());
                                locationWrapper.setSyncPending(false);
                                locationWrapper.setCreatedAt(addLocationWrapper.getCreatedAt());
                                locationWrapper.setServerCreatedAt(addLocationWrapper.getServerCreatedAt());
                                locationWrapper.setServerResponse(String.valueOf(status));
                                locationWrapper.setServerMessage(message);

                                updateToDataBase(locationWrapper);
                            } else if (status && message.equalsIgnoreCase("Location Saved with Duplicate Barcode Id")) {
                                AddLocationWrapper locationWrapper = new AddLocationWrapper();
                                locationWrapper.setTrackID(String.valueOf(addLocationWrapper.getTrackID()));
                                locationWrapper.setUserid(addLocationWrapper.getUserid());
                                locationWrapper.setLocalImagePath(addLocationWrapper.getLocalImagePath());
                                locationWrapper.setLatitude(addLocationWrapper.getLatitude());
                                locationWrapper.setLongitude(addLocationWrapper.getLongitude());
                                locationWrapper.setVehicleNumber(addLocationWrapper.getVehicleNumber());
                                locationWrapper.setDriverName(addLocationWrapper.getDriverName());
                                locationWrapper.setDriverNumber(addLocationWrapper.getDriverNumber());
                                locationWrapper.setBarcodeId(addLocationWrapper.getBarcodeId());
                                locationWrapper.setBarCode(addLocationWrapper.isBarCode());
                                locationWrapper.setPath(addLocationWrapper.getPath());
                                locationWrapper.setSyncPending(true);
                                locationWrapper.setCreatedAt(addLocationWrapper.getCreatedAt());
                                locationWrapper.setServerCreatedAt(addLocationWrapper.getServerCreatedAt());
                                locationWrapper.setServerResponse(String.valueOf(false));
                                locationWrapper.setServerMessage(message);

                                updateToDataBase(locationWrapper);
                            } else {
                                AddLocationWrapper locationWrapper = new AddLocationWrapper();
                                locationWrapper.setTrackID(String.valueOf(addLocationWrapper.getTrackID()));
                                locationWrapper.setUserid(addLocationWrapper.getUserid());
                                locationWrapper.setLocalImagePath(addLocationWrapper.getLocalImagePath());
                                locationWrapper.setLatitude(addLocationWrapper.getLatitude());
                                locationWrapper.setLongitude(addLocationWrapper.getLongitude());
                                locationWrapper.setVehicleNumber(addLocationWrapper.getVehicleNumber());
                                locationWrapper.setDriverName(addLocationWrapper.getDriverName());
                                locationWrapper.setDriverNumber(addLocationWrapper.getDriverNumber());
                                locationWrapper.setBarcodeId(addLocationWrapper.getBarcodeId());
                                locationWrapper.setBarCode(addLocationWrapper.isBarCode());
                                locationWrapper.setPath(addLocationWrapper.getPath());
                                locationWrapper.setSyncPending(true);
                                locationWrapper.setCreatedAt(addLocationWrapper.getCreatedAt());
                                locationWrapper.setServerCreatedAt(addLocationWrapper.getServerCreatedAt());
                                locationWrapper.setServerResponse(String.valueOf(status));
                                locationWrapper.setServerMessage(message);

                                updateToDataBase(locationWrapper);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Lowered after the row update has raised the counter, so the job cannot
                    // finish before that update completes.
                    callDone();
                }

                @Override
                public void onFailure(Call<JsonResponse> call, Throwable t) {
                    t.printStackTrace();
                    callDone();
                }
            });
        }
    }

    /**
     * Writes the server outcome back to the local row and announces it. onPreExecute runs on the
     * calling thread, here the main thread from a Retrofit callback, and builds a DataModel from
     * the record. Only the image path, pending flag, server response, server message and id of
     * that model reach the DAO update, so the other copied fields are not written by this call.
     */
    private void updateToDataBase(AddLocationWrapper locationWrapper) {

        class UpdateAsyn extends AsyncTask<Void, Void, Integer> {
            DataModel dataModel;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The DataModel is built before the background step, so doInBackground only reads
                // it.
                dataModel = new DataModel(locationWrapper);
            }

            @Override
            protected Integer doInBackground(Void... voids) {
                // The row is matched by the id the DataModel takes from the record.
                TrackDatabase
                        .getInstance(SyncDataJobService.this)
                        .trackDao()
                        .update(dataModel.getImagePath(), dataModel.isSyncPending(), dataModel.getServerResponse(), dataModel.getServerMessage(), dataModel.getId()
                        );
                return 0;
            }

            @Override
            protected void onPostExecute(Integer aVoid) {
                // Reached for every outcome, including rows left pending, so the broadcast means
                // the row was updated, not that it was accepted by the server.
                Log.e(TAG, "Data Synced successfully");
                Intent intent = new Intent(CUSTOM_BROADCAST_ACTION);
                // SyncNotifyReceiver picks this up and calls updateSyncList on its registered
                // callback, if one is set.
                sendBroadcast(intent);
                // This is the last step of a row's chain; when it is the last outstanding call of
                // the run, it ends the job.
                callDone();
            }

        }

        // Updating the sync status of the local record
        callsInFlight++;
        // The counter was raised just before execute, so the job waits for onPostExecute of this
        // update.
        new UpdateAsyn().execute();
    }
}
