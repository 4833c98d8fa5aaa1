/*
 * Runs one online face check for the person named in the launching intent. onCreate starts two
 * independent asynchronous steps: a token request and a liveness-capture activity. verifyFace only
 * sends once both have finished: it needs the image path from the capture and the cleared
 * m_verFlag from the token callback. Whichever step finishes second triggers the real request. The
 * verification outcome goes back to the caller through setResult on the launching intent, and the
 * activity then finishes on every path.
 */
package com.lorvador.payment.baiduface;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvador.payment.R;

import java.io.File;

public class FaceOnlineVerifyActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Path of the captured face image, taken from the "bestimage_path" extra. It stays null until
     * the capture activity returns.
     */
    private String bestImagePath;

    private String identityFront;
    private String identityVerso;
    private String idNumber;
    /**
     * Stays true until a non-empty token has arrived. While it is true, verifyFace sends nothing.
     */
    private boolean m_verFlag = true;
    private String userName;

    /**
     * Removes the captured image file. It runs only in the verify error path, after verifyFace has
     * checked that the path is non-empty.
     */
    private void deleteBestImage() {
        if (new File(this.bestImagePath).exists()) {
            new File(this.bestImagePath).delete();
        }
    }

    /**
     * A transport error or an empty token shows a toast and finishes, so no verification is
     * attempted.
     */
    private void fetchAccessToken() {
        FaceAuthManager.getInstance().init(getApplicationContext());
        FaceAuthManager.getInstance().requestAccessToken(new AccessTokenListener<FaceToken>() {
            public void onError(FaceException exception) {
                Toast.makeText(FaceOnlineVerifyActivity.this, "在线活体token获取失败", Toast.LENGTH_SHORT).show();
                FaceOnlineVerifyActivity.this.finish();
            }

            public void onResult(FaceToken result) {
                if (result == null || TextUtils.isEmpty(result.getToken())) {
                    Toast.makeText(FaceOnlineVerifyActivity.this, "在线活体token获取失败", Toast.LENGTH_SHORT).show();
                    FaceOnlineVerifyActivity.this.finish();
                    return;
                }
                // The flag is cleared before verifyFace is called. If the capture has not returned
                // yet, the path is still null and verifyFace returns at once; onActivityResult
                // then makes the call.
                FaceOnlineVerifyActivity.this.m_verFlag = false;
                FaceOnlineVerifyActivity faceOnlineVerifyActivity = FaceOnlineVerifyActivity.this;
                faceOnlineVerifyActivity.verifyFace(faceOnlineVerifyActivity.bestImagePath);
            }
        }, FaceConfig.apiKey, FaceConfig.secretKey);
    }

    /**
     * The guard lets only the second of the two callers through. Example: the token arrives first,
     * so the path is empty and the call is skipped; later the capture returns with the flag false
     * and the request is sent.
     */
    private void verifyFace(String bestImagePath2) {
        if (!TextUtils.isEmpty(bestImagePath2) && !this.m_verFlag) {
            File verFile = new File(bestImagePath2);
            if (verFile.exists()) {
                FaceVerifyRequest faceVerifyRequest = new FaceVerifyRequest();
                String image = "";
                // If reading the file fails, the stack trace is printed and image stays ""; the
                // request is still sent.
                try {
                    byte[] verBufferBytes = MultipartRequestBody.readFileBytes(verFile);
                    // Flag 2 is NO_WRAP, so the Base64 text contains no line breaks.
                    image = new String(Base64.encode(verBufferBytes, 2));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                faceVerifyRequest.setImageType("BASE64");
                faceVerifyRequest.setImage(image);
                String str = "name";
                // The name and ID number read in onCreate go as extra parameters next to the
                // image.
                faceVerifyRequest.putParam(str, this.userName);
                String str2 = "id_card_number";
                faceVerifyRequest.putParam(str2, this.idNumber);
                // The quality level "NONE" and the liveness level "NORMAL" are looked up in the
                // shared QualityControl configuration.
                QualityConfig qualityConfig = QualityControl.getInstance(this).getConfig();
                faceVerifyRequest.setQualityControl(qualityConfig.getQualityControl("NONE"));
                faceVerifyRequest.setLivenessControl(qualityConfig.getLivenessControl("NORMAL"));
                FaceAuthManager instance = FaceAuthManager.getInstance();
                instance.verifyPerson(faceVerifyRequest, new AccessTokenListener<FaceVerifyResult>() {
                    public void onError(FaceException faceException) {
                        FaceOnlineVerifyActivity.this.deleteBestImage();
                        // Codes 216600 and 216601 each get their own toast. Any other code shows
                        // the exception message. Every branch deletes the image and finishes.
                        if (faceException.getErrorCode() == 216600) {
                            Toast.makeText(FaceOnlineVerifyActivity.this, "", Toast.LENGTH_SHORT).show();
                        } else if (faceException.getErrorCode() != 216601) {
                            Toast.makeText(FaceOnlineVerifyActivity.this, "" + faceException.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(FaceOnlineVerifyActivity.this, "", Toast.LENGTH_SHORT).show();
                        }
                        FaceOnlineVerifyActivity.this.finish();
                    }

                    public void onResult(FaceVerifyResult result) {
                        if (result != null) {
                            // The launching intent is reused as the result data, so its original
                            // extras go back together with the score and identity fields.
                            Intent resultIntent = FaceOnlineVerifyActivity.this.getIntent();
                            resultIntent.putExtra("score", result.getScore());
                            resultIntent.putExtra("username", FaceOnlineVerifyActivity.this.userName);
                            resultIntent.putExtra("idnumber", FaceOnlineVerifyActivity.this.idNumber);
                            resultIntent.putExtra("identity_front", FaceOnlineVerifyActivity.this.identityFront);
                            resultIntent.putExtra("identity_verso", FaceOnlineVerifyActivity.this.identityVerso);

                            FaceOnlineVerifyActivity.this.setResult(RESULT_OK, resultIntent);
                        } else {
                            // A null result is reported as RESULT_CANCELED with score 0. The
                            // identity fields are still attached.
                            Intent resultIntent = FaceOnlineVerifyActivity.this.getIntent();
                            resultIntent.putExtra("score", 0);
                            resultIntent.putExtra("username", FaceOnlineVerifyActivity.this.userName);
                            resultIntent.putExtra("idnumber", FaceOnlineVerifyActivity.this.idNumber);
                            resultIntent.putExtra("identity_front", FaceOnlineVerifyActivity.this.identityFront);
                            resultIntent.putExtra("identity_verso", FaceOnlineVerifyActivity.this.identityVerso);

                            FaceOnlineVerifyActivity.this.setResult(RESULT_CANCELED, resultIntent);
                        }
                        FaceOnlineVerifyActivity.this.finish();
                    }
                });
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100, as used by the launch in onCreate, with non-null data continues.
        // Anything else ends the activity.
        if (requestCode != 100 || data == null) {
            finish();
            return;
        }
        String stringExtra = data.getStringExtra("bestimage_path");
        this.bestImagePath = stringExtra;
        if (TextUtils.isEmpty(stringExtra)) {
            Toast.makeText(this, "离线活体图片没找到", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        BitmapFactory.decodeFile(this.bestImagePath);
        // If the token has not arrived yet, m_verFlag is still true and nothing is sent; the token
        // callback then calls verifyFace.
        verifyFace(this.bestImagePath);
    }

    public void onClick(View v) {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_detect_man);

        // The extras are read before fetchAccessToken because verifyFace later sends userName and
        // idNumber.
        Intent it = getIntent();
        if (it != null) {
            this.userName = it.getStringExtra("username");
            this.idNumber = it.getStringExtra("idnumber");
            this.identityFront = it.getStringExtra("identity_front");
            this.identityVerso = it.getStringExtra("identity_verso");
        }

        fetchAccessToken();
        // Runs at the same time as the token request. Request code 100 is matched in
        // onActivityResult.
        startActivityForResult(new Intent(this, OfflineFaceLivenessActivity.class), 100);
    }
}
