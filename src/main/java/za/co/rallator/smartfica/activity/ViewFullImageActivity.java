package za.co.rallator.smartfica.activity;

import android.os.Bundle;
import android.widget.ImageView;

import za.co.rallator.smartfica.R;

/**
 * Shows the captured image of one document type (the int extra "docType") full size.
 */
public class ViewFullImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_full_image);
        int docType = getIntent().getIntExtra("docType", 1);
        ImageView image = (ImageView) findViewById(R.id.fullImage);
        image.setImageBitmap(getGeneralData().getBitmapFromReference(getDocDetails().get(docType).getDocumentDbRef()));
    }
}
