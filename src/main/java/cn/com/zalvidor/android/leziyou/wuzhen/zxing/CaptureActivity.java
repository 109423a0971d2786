/*
 * Takes a photo with the camera app and decodes a barcode in it with zxing. Capture starts on
 * first creation and again on each retry tap. A result is turned into an ARGB pixel array and
 * decoded. Success stores the text and closes the screen; a failed decode keeps it open with a
 * toast so the user can retry.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import cn.com.zalvidor.android.leziyou.wuzhen.R;
import cn.com.zalvidor.android.leziyou.wuzhen.common.AppCache;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫描二维码：用系统相机拍照（结果中 "data" 的缩略图），zxing 解码，
 * 成功后把文字放入 AppCache "QR_result" 并关闭；取消拍照即关闭。
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.capture);
		findViewById(R.id.capture_retry).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				takePicture();
			}
		});
		// 重建时相机已经打开过，不再重复打开
		if (savedInstanceState == null) {
			takePicture();
		}
	}

	private void takePicture() {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		// The data extra holds the small thumbnail the camera returns when no output file is
		// requested.
		Bitmap bitmap = (Bitmap) data.getExtras().get("data");
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		// The stride equals the width, so row r starts at pixels[r * w].
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		try {
			String text = new MultiFormatReader().decode(new BinaryBitmap(
					new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
			AppCache.put("QR_result", text);
			finish();
		} catch (NotFoundException e) {
			Toast.makeText(this, "图片中没有找到二维码，请重新拍照", Toast.LENGTH_LONG).show();
		}
	}
}
