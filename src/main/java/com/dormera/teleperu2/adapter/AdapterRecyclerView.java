/*
 * Turns an encoded channel list into cards in a RecyclerView and opens a playback screen for the
 * tapped card. The constructor stores the encoded text and parses it at once. decodeContent swaps
 * three characters, decrypts the text with AESCrypt and builds a JSON root. parseContent then
 * copies each entry of the root's "tv" array into mStreaming. The adapter callbacks read only that
 * list, so its size sets the item count and each position maps to one entry. A tap passes that
 * entry's fields as Intent extras to GetTransmissionActivity.
 */
package com.dormera.teleperu2.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.scottyab.aescrypt.AESCrypt;
import com.dormera.teleperu2.R;
import com.dormera.teleperu2.object.ObjectStreaming;
import com.dormera.teleperu2.view.GetTransmissionActivity;
import com.dormera.teleperu2.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterRecyclerView extends RecyclerView.Adapter<AdapterRecyclerView.ViewHolder> {

    /**
     * Filled once in the constructor and not changed afterwards; RecyclerView positions index
     * straight into it.
     */
    private ArrayList<ObjectStreaming> mStreaming;
    private FragmentActivity fragmentActivity;
    /**
     * Encoded text; decodeContent overwrites it with the character-substituted form.
     */
    private String content;

    public AdapterRecyclerView(FragmentActivity fragmentActivity, String data) {
        this.fragmentActivity = fragmentActivity;
        this.content = data;
        mStreaming = new ArrayList<ObjectStreaming>();
        parseContent();
    }

    /**
     * Entries whose version is 3 are skipped. Any exception ends the loop in the catch: a missing
     * key, or a null root from decodeContent. The list then keeps only the entries added before
     * the failure, possibly none.
     */
    private void parseContent(){
        try {
            JSONArray jsonArray = decodeContent().getJSONArray("tv");
            for (int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int version = jsonObject.getInt("version");
                if (version != 3){
                    mStreaming.add(new ObjectStreaming(
                            jsonObject.getString("name"),
                            jsonObject.getString("stream"),
                            jsonObject.getString("colorCard"),
                            jsonObject.getString("msg"),
                            jsonObject.getString("redirect"),
                            jsonObject.getString("webmips"),
                            jsonObject.getString("webparse"),
                            jsonObject.getInt("chromecast"),
                            jsonObject.getInt("player"))
                    );
                }
            }
        }catch (Exception e){
            // do nothing
        }
    }

    private JSONObject decodeContent(){
        JSONObject jRoot = null;
        // The three replacements run before decryption and are stored back into content, so a
        // later call starts from the already replaced text.
        content = content.replace("*", "a");
        content = content.replace("@", "3");
        content = content.replace("$", "i");

        try {
            // jRoot stays null if decryption or JSON parsing throws; the caller's getJSONArray
            // then throws and is caught there.
            jRoot = new JSONObject(AESCrypt.decrypt("AES_PASSWORD_PLACEHOLDER", content));
        }catch (Exception e){
            // do nothing
        }

        return jRoot;
    }

    /**
     * Builds a two-character badge: the first char is upper-cased if it is an ASCII lower-case
     * letter, and the second is lower-cased if ASCII upper-case. For example "ATV" gives "At" and
     * "tv" gives "Tv". A one-char name gets a space as its second char, while an empty name throws
     * from charAt(0).
     */
    private String titleCard(String name){
            char firstLetter, secondLetter;
            firstLetter = name.charAt(0);

            // Subtracting 32 maps ASCII 'a'..'z' onto 'A'..'Z'; other characters pass unchanged.
            if (firstLetter >= 'a' && firstLetter <= 'z')
                firstLetter = (char) (firstLetter - 32);

            try {
                secondLetter = name.charAt(1);

                if (secondLetter >= 'A' && secondLetter <= 'Z')
                    secondLetter = (char) (secondLetter + 32);
            }catch (Exception e){
                secondLetter = ' ';
            }

        return String.valueOf(firstLetter) + secondLetter;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name, title;
        public ImageButton item_menu;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            title = itemView.findViewById(R.id.titleName);
            item_menu = itemView.findViewById(R.id.item_menu);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cardview, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ObjectStreaming objectStreaming = mStreaming.get(position);

        holder.name.setText(objectStreaming.getName());
        // The entry's color string must be in a form Color.parseColor accepts, or binding throws.
        holder.name.setTextColor(Color.parseColor(objectStreaming.getColor()));
        holder.title.setText(titleCard(objectStreaming.getName()));
        holder.title.setTextColor(Color.parseColor(objectStreaming.getColor()));

        // The listener captures this position's entry through the final local, so each card opens
        // its own channel.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(fragmentActivity, GetTransmissionActivity.class);
                intent.putExtra("name",objectStreaming.getName());
                intent.putExtra("url",objectStreaming.getUrl());
                intent.putExtra("webmips",objectStreaming.getWebmips());
                intent.putExtra("webparse",objectStreaming.getWebparse());
                intent.putExtra("player",objectStreaming.getPlayer());
                intent.putExtra("color",objectStreaming.getColor());
                intent.putExtra("chromecast",objectStreaming.getChromecast());
                fragmentActivity.startActivity(intent);
                // Called after startActivity so the fade animations replace the default
                // transition.
                fragmentActivity.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mStreaming.size();
    }

}
