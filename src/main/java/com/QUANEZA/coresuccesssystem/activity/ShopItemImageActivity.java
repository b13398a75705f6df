/*
 * Full-screen viewer for one shop item image, with the URL arriving in the imageURL extra and a
 * close button that finishes the screen.
 */
package com.QUANEZA.coresuccesssystem.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.QUANEZA.coresuccesssystem.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class ShopItemImageActivity extends AppCompatActivity {

    ImageView shopItemImage;
    ImageButton closeButton;


    private void initInstance(Bundle savedInstanceState) {
        shopItemImage = findViewById(R.id.iv_shop_item);
        closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopItemImageActivity.this.finish();
            }
        });

        // MainActivity.showShopItemImageActivity sets this extra.
        String imageURL = getIntent().getStringExtra("imageURL");

        // Glide scales the whole image to fit inside the view, keeping its proportions, and
        // cross-fades it in.
        Glide.with(this).load(imageURL)
                .apply(
                        new RequestOptions().fitCenter()
                )
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(shopItemImage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_image_item);

        initInstance(savedInstanceState);
    }
}
