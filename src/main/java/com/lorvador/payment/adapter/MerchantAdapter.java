/*
 * Lists merchant-opening options from a list of OpenMerchantModel.Data, each row with a cover
 * loaded by Glide, a title and a description chosen from the item's type. Taps on the card, the
 * app-register button and the mini-program button go to their own listener interfaces with the
 * holder's current adapter position. A tap does nothing while its listener is null.
 */
package com.lorvador.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvador.payment.R;
import com.lorvador.payment.model.OpenMerchantModel;

import java.util.List;
import com.bumptech.glide.Glide;

public class MerchantAdapter extends RecyclerView.Adapter<MerchantAdapter.MerchantViewHolder> {

    /**
     * Card taps reach onClick3 only when this field is non-null; it starts as null.
     */
    private OnCardClickListener cardClickListener = null;
    private OnAppRegisterClickListener appRegisterListener = null;
    private OnMiniProgramClickListener miniProgramListener = null;

    //声明自定义的接口
    public interface OnCardClickListener {
        void onClick3(int position);
    }

    public interface OnAppRegisterClickListener {
        void onClick4(int position);
    }

    public interface OnMiniProgramClickListener {
        void onClick2(int position);
    }

    public class MerchantViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout cardLayout;
        private Button appRegisterButton, miniProgramButton;
        private TextView titleText, descText;
        private ImageView coverImage;

        public MerchantViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_item_open_merchant_cover);
            titleText = (TextView) itemView.findViewById(R.id.tv_item_open_merchant_title);
            descText = (TextView) itemView.findViewById(R.id.tv_item_open_merchant_desc);
            appRegisterButton = (Button) itemView.findViewById(R.id.btn_item_open_merchant_appRegister);
            miniProgramButton = (Button) itemView.findViewById(R.id.btn_item_open_merchant_miniProgram);
            cardLayout = (ConstraintLayout) itemView.findViewById(R.id.cl_item_open_merchant_card);
        }
    }

    private View itemView;
    private Context context;
    private List<OpenMerchantModel.Data> merchants;

    /**
     * Setting null again turns app-register taps back into no-ops.
     */
    public void setAppRegisterListener(OnAppRegisterClickListener listener) {
        appRegisterListener = listener;
    }

    public void setMiniProgramListener(OnMiniProgramClickListener listener) {
        miniProgramListener = listener;
    }

    public MerchantAdapter(Context context, List<OpenMerchantModel.Data> data) {
        this.context = context;
        this.merchants = data;
    }

    @Override
    public void onBindViewHolder(final MerchantViewHolder holder, final int position) {
        // A null image path becomes the string "null"; that load fails and shows shape_loading
        // through the error option.
        String imgSrc = merchants.get(position).getSon_img() + "";
        Glide.with(context)
                .load(imgSrc)
                .fitCenter()
                .error(R.drawable.shape_loading)
                .into(holder.coverImage);
        holder.titleText.setText(merchants.get(position).getSon_name() + "");
        // The type is compared as a string: "0" points to app registration, "1" to mini-program
        // registration, and "2" shows the item's own type_content text. Other values leave
        // descText unchanged, which on a recycled row is the text of an earlier item.
        switch (merchants.get(position).getType() + "") {
            case "0":
                holder.descText.setText("前往APP注册");
                break;
            case "1":
                holder.descText.setText("前往小程序注册");
                break;
            case "2":
                holder.descText.setText(merchants.get(position).getType_content() + "");
                break;
            default:
                break;
        }
        holder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardClickListener != null) {
                    // getAdapterPosition is read at click time, so the callback gets the current
                    // position even after items move. It is RecyclerView.NO_POSITION (-1) if the
                    // holder has been removed from the adapter.
                    cardClickListener.onClick3(holder.getAdapterPosition());
                }
            }
        });
        holder.appRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appRegisterListener != null) {
                    appRegisterListener.onClick4(holder.getAdapterPosition());
                }
            }
        });
        holder.miniProgramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (miniProgramListener != null) {
                    miniProgramListener.onClick2(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Same as merchants.size(), giving 0 for an empty list; the list must not be null.
        return merchants.size() > 0 ? merchants.size() : 0;
    }

    @Override
    public MerchantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, not the stored one, so the row picks up the
        // RecyclerView's theme.
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_open_merchant, parent, false);
        MerchantViewHolder holder = new MerchantViewHolder(itemView);
        return holder;
    }
}
