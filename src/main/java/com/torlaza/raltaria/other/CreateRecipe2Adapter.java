/*
 * Shows each entry of the static list FragmentCreateRecipe2.arrayList as one row of a ListView.
 * Each entry is a HashMap of strings keyed "type", "amount", "unit", "ingredient", "preperation",
 * "subtitle" and "text", and a row shows only the fields that are non-empty. The up, down, edit
 * and delete controls of a row change that shared list in place, using the position the row was
 * bound at. Reordering and deleting then set a new adapter on the ListView, while an edit calls
 * notifyDataSetChanged. The list passed to the constructor is not kept; every method reads the
 * static list directly.
 */
package com.torlaza.raltaria.other;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlaza.raltaria.FragmentCreateRecipe2;
import com.torlaza.raltaria.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Silences the warnings raised by casting the raw list's elements to HashMap<String, String>.
 */
@SuppressWarnings("unchecked")
public class CreateRecipe2Adapter extends BaseAdapter {

    /**
     * Used to inflate rows and to build the edit and delete dialogs.
     */
    Context mContext;
    /**
     * Shared by all rows: getView and each edit click overwrite it with the "type" of the entry
     * being handled.
     */
    String type;
    /**
     * The list this adapter fills; reorder and delete replace its adapter so every row is bound
     * again.
     */
    ListView listView;

    /**
     * The arrayList argument is not stored; rows always come from FragmentCreateRecipe2.arrayList.
     */
    public CreateRecipe2Adapter(Context context, ArrayList arrayList,ListView v) {
        mContext = context;
        listView=v;
    }

    @Override
    public int getCount() {
        // The row count follows the static list, so adding or removing entries there shows up on
        // the next redraw.
        return FragmentCreateRecipe2.arrayList.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Always null; rows are looked up by position in the static list instead of through
        // getItem.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * Caches a row's child views so a recycled row does not repeat the findViewById lookups.
     */
    static class ViewHolder {
        LinearLayout amoutLayout;
        TextView amounttv;
        TextView unittv;
        TextView ingredienttv;
        TextView prepertv;
        TextView subtitletv;
        TextView texttv;
        TextView addButton;
        TextView editButton;
        TextView deleteButton;
        TextView upTv;
        TextView downTv;
    }

    /**
     * One field for the whole adapter, reassigned on every getView call, so once binding is done
     * it refers to the holder of the last row bound.
     */
    ViewHolder holder;

    @Override
    public View getView(final int position, View v, ViewGroup arg2) {
        // A non-null v is a recycled row whose views and holder are reused.
        View vi = v;
        holder=null;

        if (vi == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the row is attached later by the ListView.
            vi = inflater.inflate(R.layout.createrecipe2_listrow, null);
            holder=new ViewHolder();

            holder.amoutLayout=(LinearLayout)vi.findViewById(R.id.amountlayout);
            holder.amounttv = (TextView) vi.findViewById(R.id.amounttv);
            holder.unittv = (TextView) vi.findViewById(R.id.unittv);
            holder.ingredienttv = (TextView) vi.findViewById(R.id.ingredienttv);
            holder.prepertv = (TextView) vi.findViewById(R.id.preparetiontv);
            holder.subtitletv = (TextView) vi.findViewById(R.id.subtitletv);
            holder.texttv = (TextView) vi.findViewById(R.id.texttv);
            holder.editButton=(TextView)vi.findViewById(R.id.editbtn);
            holder.deleteButton=(TextView)vi.findViewById(R.id.deletebtn);
            holder.upTv=(TextView)vi.findViewById(R.id.UprowTv);
            holder.downTv=(TextView)vi.findViewById(R.id.downrowTv);

            // Stores the holder on the row so the else branch can recover it when the row is
            // recycled.
            vi.setTag(holder);

        }else{
            holder=(ViewHolder)vi.getTag();
        }







        // Every one of the seven keys must be present, because calling toString on a missing key's
        // null value throws NullPointerException.
        HashMap<String, String> map = (HashMap<String, String>) FragmentCreateRecipe2.arrayList.get(position);

        type=map.get("type").toString();
        String amount=map.get("amount").toString();
        String unit=map.get("unit").toString();
        String ingredient=map.get("ingredient").toString();
        String preperation=map.get("preperation").toString();
        String subtitle=map.get("subtitle").toString();
        String text=map.get("text").toString();






        // An empty field is set to GONE so it takes no space. The else branch must set VISIBLE
        // again, because a recycled row may still be hidden from the entry it showed before.
        if(amount.equals(""))
        {
            holder.amounttv.setVisibility(View.GONE);
        }else
        {
            holder.amounttv.setText(amount);
            holder.amounttv.setVisibility(View.VISIBLE);
        }

        if(unit.equals(""))
        {
            holder.unittv.setVisibility(View.GONE);
        }else
        {
            holder.unittv.setText(unit);
            holder.unittv.setVisibility(View.VISIBLE);

        }


        if(ingredient.equals(""))
        {
            holder.ingredienttv.setVisibility(View.GONE);
        }else
        {
            holder.ingredienttv.setText(ingredient);
            holder.ingredienttv.setVisibility(View.VISIBLE);

        }

        if(preperation.equals(""))
        {
            holder.prepertv.setVisibility(View.GONE);
        }else
        {
            // The preparation follows the ingredient after a comma, so "chopped" is displayed as
            // ", chopped".
            holder.prepertv.setText(", "+preperation);
            holder.prepertv.setVisibility(View.VISIBLE);

        }

        if(subtitle.equals(""))
        {
            holder.subtitletv.setVisibility(View.GONE);
        }else
        {
            holder.subtitletv.setText(subtitle);
            holder.subtitletv.setVisibility(View.VISIBLE);


        }

        if(text.equals(""))
        {
            holder.texttv.setVisibility(View.GONE);
        }else
        {
            holder.texttv.setText(text);
            holder.texttv.setVisibility(View.VISIBLE);


        }



        // Move this row one place up
        holder.upTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The first row has no place above it, so nothing happens there.
                if(position>0)
                {
                    HashMap<String, String> map1 = (HashMap<String, String>) FragmentCreateRecipe2.arrayList.get(position);

                    // The entry is inserted one place higher, which pushes the original to
                    // position+1, and that copy is then removed. For [A,B,C] at position 2: adding
                    // at 1 gives [A,C,B,C], and removing index 3 leaves [A,C,B].
                    FragmentCreateRecipe2.arrayList.add(position-1, map1);
                    FragmentCreateRecipe2.arrayList.remove(position+1);
                    // Each listener holds the position it was bound with, so a new adapter is set
                    // to rebind every row with its new position.
                    CreateRecipe2Adapter adapter=new CreateRecipe2Adapter(mContext, FragmentCreateRecipe2.arrayList,listView);
                    listView.setAdapter(adapter);

                  }

            }
        });

        // Move this row one place down
        holder.downTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The last row has no place below it, so nothing happens there.
                if(position<(FragmentCreateRecipe2.arrayList.size()-1))
                {
                    HashMap<String, String> map2 = (HashMap<String, String>) FragmentCreateRecipe2.arrayList.get(position+1);



                    // The next entry is copied in front of this one, and its old copy, now two
                    // places down, is removed. For [A,B,C] at position 0: adding B at 0 gives
                    // [B,A,B,C], and removing index 2 leaves [B,A,C].
                    FragmentCreateRecipe2.arrayList.add(position, map2);
                    FragmentCreateRecipe2.arrayList.remove(position+2);

                    CreateRecipe2Adapter adapter=new CreateRecipe2Adapter(mContext, FragmentCreateRecipe2.arrayList,listView);
                    listView.setAdapter(adapter);

                }

            }
        });






        holder.editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                System.out.println();

                // The entry is read again at click time, from the position captured when the row
                // was bound.
                HashMap<String, String> map = (HashMap<String, String>) FragmentCreateRecipe2.arrayList.get(position);

                type=map.get("type").toString();
                String amount=map.get("amount").toString();
                String unit=map.get("unit").toString();
                String ingredient=map.get("ingredient").toString();
                String preperation=map.get("preperation").toString();
                String subtitle=map.get("subtitle").toString();
                String text=map.get("text").toString();


                // The four type checks compare exact uppercase strings, so an entry whose type
                // matches none of them opens no dialog.
                if(type.equals("INGREDIENT"))
                {
                    final Dialog dialog = new Dialog(mContext);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.createrecipe_ingredientdialog);
                    // With cancel off, the back key cannot close the dialog; only its save and
                    // cancel buttons do.
                    dialog.setCancelable(false);


                    final TextView headertv=(TextView)dialog.findViewById(R.id.headertv);
                    headertv.setText("INGREDIENT");



                    final Button  dialogButton = (Button) dialog.findViewById(R.id.btn_add);
                    Button dialogButtonCancel=(Button)dialog.findViewById(R.id.dialogButtonCancel);

                    final EditText amountEditText=(EditText)dialog.findViewById(R.id.edtAmount);
                    final EditText unitEditText=(EditText)dialog.findViewById(R.id.edtUnit);
                    final EditText ingredientEditText=(EditText)dialog.findViewById(R.id.edtingredientname);
                    final EditText preperationEditText=(EditText)dialog.findViewById(R.id.edtDescription);

                    // Fills the dialog with the entry's current values so the user edits them
                    // rather than retyping them.
                    amountEditText.setText(amount);
                    unitEditText.setText(unit);
                    ingredientEditText.setText(ingredient);
                    preperationEditText.setText(preperation);




                    dialogButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            String amount=amountEditText.getText().toString();

                            try
                            {
                                // Round decimal amounts to three places
                                if(amount.contains("."))
                                {
                                     // Rounds to three decimals using the default locale and
                                     // half-even rounding. An amount of 1000 or more comes out as,
                                     // say, "1,234.500", which the next line cannot parse, so the
                                     // catch keeps the typed text unchanged.
                                     DecimalFormat threePlaces=new DecimalFormat("#,###,###,##0.000");



                                    double parsed=Double.parseDouble(amount);
                                    // Parses the formatted text back to a number; for example
                                    // "2.34567" is formatted as "2.346" and read back as 2.346.
                                    double rounded=new Double(threePlaces.format(parsed));
                                    // Double.toString drops the padding zeros, so "0.5" goes
                                    // through "0.500" and is stored as "0.5".
                                    amount=Double.toString(rounded);



                                }



                            }catch(Exception e)
                            {


                            }
                            String unit=unitEditText.getText().toString();
                            String ingredient=ingredientEditText.getText().toString();
                            String preperation=preperationEditText.getText().toString();


                            // When all four inputs are empty, nothing is saved and the dialog is
                            // simply closed below.
                            if(amount.length()==0&&unit.length()==0&&ingredient.length()==0&&preperation.length()==0)
                            {

                            }
                            else {

                                // A new map with all seven keys is built so that getView's lookups
                                // never meet a missing key; subtitle and text are left blank for
                                // an ingredient row.
                                HashMap<String, String> map = new HashMap<String, String>();

                                map.put("type", "INGREDIENT");
                                map.put("amount", amount);
                                map.put("unit", unit);
                                map.put("ingredient", ingredient);
                                map.put("preperation", preperation);
                                map.put("subtitle", "");
                                map.put("text", "");
                                // Removing and then adding at the same index replaces the entry in
                                // place and keeps the order of the other rows.
                                FragmentCreateRecipe2.arrayList.remove(position);
                                FragmentCreateRecipe2.arrayList.add(position,map);
                                notifyDataSetChanged();

                            }
                            // The dialog closes whether or not anything was saved.
                            dialog.dismiss();
                        }
                    });

                    dialogButtonCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
                // Uses the same form as INGREDIENT and saves a "RECIPE" entry with the same
                // fields, but its amount is stored exactly as typed, without rounding.
                if(type.equals("RECIPE"))
                {
                    final Dialog dialog = new Dialog(mContext);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.createrecipe_ingredientdialog);
                    dialog.setCancelable(false);


                    final TextView headertv=(TextView)dialog.findViewById(R.id.headertv);
                    headertv.setText("RECIPE");



                    final Button  dialogButton = (Button) dialog.findViewById(R.id.btn_add);
                    Button dialogButtonCancel=(Button)dialog.findViewById(R.id.dialogButtonCancel);

                    final EditText amountEditText=(EditText)dialog.findViewById(R.id.edtAmount);
                    final EditText unitEditText=(EditText)dialog.findViewById(R.id.edtUnit);
                    final EditText ingredientEditText=(EditText)dialog.findViewById(R.id.edtingredientname);
                    final EditText preperationEditText=(EditText)dialog.findViewById(R.id.edtDescription);

                    amountEditText.setText(amount);
                    unitEditText.setText(unit);
                    ingredientEditText.setText(ingredient);
                    preperationEditText.setText(preperation);


                    dialogButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String amount=amountEditText.getText().toString();
                            String unit=unitEditText.getText().toString();
                            String ingredient=ingredientEditText.getText().toString();
                            String preperation=preperationEditText.getText().toString();


                            if(amount.length()==0&&unit.length()==0&&ingredient.length()==0&&preperation.length()==0)
                            {

                            }
                            else {

                                HashMap<String, String> map = new HashMap<String, String>();

                                map.put("type", "RECIPE");
                                map.put("amount", amount);
                                map.put("unit", unit);
                                map.put("ingredient", ingredient);
                                map.put("preperation", preperation);
                                map.put("subtitle", "");
                                map.put("text", "");
                                FragmentCreateRecipe2.arrayList.remove(position);
                                FragmentCreateRecipe2.arrayList.add(position,map);
                                notifyDataSetChanged();

                            }
                            dialog.dismiss();
                        }
                    });

                    dialogButtonCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
                // SUBTITLE uses a one-field layout, and its edtingredientname field holds the
                // subtitle text.
                if(type.equals("SUBTITLE"))
                {

                    final Dialog dialog = new Dialog(mContext);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.createrecipe2_subtitledialog);
                    dialog.setCancelable(false);


                    final TextView headertv=(TextView)dialog.findViewById(R.id.headertv);
                    headertv.setText("SUBTITLE");



                    final Button  dialogButton = (Button) dialog.findViewById(R.id.btn_add);
                    Button dialogButtonCancel=(Button)dialog.findViewById(R.id.dialogButtonCancel);

                    final EditText ingredientEditText=(EditText)dialog.findViewById(R.id.edtingredientname);

                    ingredientEditText.setText(subtitle);

                    dialogButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String subtitle=ingredientEditText.getText().toString();


                            // An empty subtitle is not saved, so the old entry stays.
                            if(subtitle.length()==0)
                            {

                            }
                            else {

                                // Every field except subtitle is blank, so the row shows only the
                                // subtitle.
                                HashMap<String, String> map = new HashMap<String, String>();

                                map.put("type", "SUBTITLE");
                                map.put("amount", "");
                                map.put("unit", "");
                                map.put("ingredient", "");
                                map.put("preperation", "");
                                map.put("subtitle", subtitle);
                                map.put("text", "");
                                FragmentCreateRecipe2.arrayList.remove(position);
                                FragmentCreateRecipe2.arrayList.add(position,map);
                                notifyDataSetChanged();

                            }
                            dialog.dismiss();
                        }
                    });

                    dialogButtonCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
                // TEXT reuses the subtitle layout; its single field edits the "text" value.
                if(type.equals("TEXT"))
                {

                    final Dialog dialog = new Dialog(mContext);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.createrecipe2_subtitledialog);
                    dialog.setCancelable(false);


                    final TextView headertv=(TextView)dialog.findViewById(R.id.headertv);
                    headertv.setText("TEXT");



                    final Button  dialogButton = (Button) dialog.findViewById(R.id.btn_add);
                    Button dialogButtonCancel=(Button)dialog.findViewById(R.id.dialogButtonCancel);

                    final EditText ingredientEditText=(EditText)dialog.findViewById(R.id.edtingredientname);

                    // The field starts with the entry's current text.
                    ingredientEditText.setText(text);

                    dialogButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String text=ingredientEditText.getText().toString();


                            // Empty text is not saved, so the old entry stays.
                            if(text.length()==0)
                            {

                            }
                            else {

                                // Every field except text is blank, so the row shows only the
                                // text.
                                HashMap<String, String> map = new HashMap<String, String>();

                                map.put("type", "TEXT");
                                map.put("amount", "");
                                map.put("unit", "");
                                map.put("ingredient", "");
                                map.put("preperation", "");
                                map.put("subtitle", "");
                                map.put("text", text);
                                FragmentCreateRecipe2.arrayList.remove(position);
                                FragmentCreateRecipe2.arrayList.add(position,map);
                                notifyDataSetChanged();

                            }
                            dialog.dismiss();
                        }
                    });

                    dialogButtonCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }


                // show() returns before the user saves anything, so this reads the entry as it was
                // before the edit. Visibility follows map2, while the texts set below come from
                // the locals read at the start of this click, and both come from the same entry.
                HashMap<String, String> map2 = (HashMap<String, String>) FragmentCreateRecipe2.arrayList.get(position);

                String amount2=map2.get("amount").toString();
                String unit2=map2.get("unit").toString();
                String ingredient2=map2.get("ingredient").toString();
                String preperation2=map2.get("preperation").toString();
                String subtitle2=map2.get("subtitle").toString();
                String text2=map2.get("text").toString();



                // These updates go to the shared holder field, which is the holder of the last row
                // bound.
                if(amount2.equals(""))
                {
                    holder.amounttv.setVisibility(View.GONE);
                }else
                {
                    holder.amounttv.setText(amount);
                    holder.amounttv.setVisibility(View.VISIBLE);
                }

                if(unit2.equals(""))
                {
                    holder.unittv.setVisibility(View.GONE);
                }else
                {
                    holder.unittv.setText(unit);
                    holder.unittv.setVisibility(View.VISIBLE);

                }


                if(ingredient2.equals(""))
                {
                    holder.ingredienttv.setVisibility(View.GONE);
                }else
                {
                    holder.ingredienttv.setText(ingredient);
                    holder.ingredienttv.setVisibility(View.VISIBLE);

                }

                if(preperation2.equals(""))
                {
                    holder.prepertv.setVisibility(View.GONE);
                }else
                {
                    holder.prepertv.setText(", "+preperation);
                    holder.prepertv.setVisibility(View.VISIBLE);

                }

                if(subtitle2.equals(""))
                {
                    holder.subtitletv.setVisibility(View.GONE);
                }else
                {
                    holder.subtitletv.setText(subtitle);
                    holder.subtitletv.setVisibility(View.VISIBLE);


                }

                if(text2.equals(""))
                {
                    holder.texttv.setVisibility(View.GONE);
                }else
                {
                    holder.texttv.setText(text);
                    holder.texttv.setVisibility(View.VISIBLE);


                }



                // Asks the list to redraw from the static list. Edits saved in the dialog later
                // are redrawn by its save button.
                notifyDataSetChanged();
            }
        });

        // Deletion happens only after the user confirms it in the dialog.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

                // set title
                alertDialogBuilder.setTitle("Are you sure?");

                // set dialog message
                alertDialogBuilder
                        .setMessage("Click 'Yes' to Delete'!")
                        .setCancelable(false)
                        .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {

                                // The confirmation closes before the list changes.
                                dialog.dismiss();

                                // Removes the entry at this row's bound position; every later
                                // entry moves up by one.
                                FragmentCreateRecipe2.arrayList.remove(position);
                                // A new adapter is set so the remaining rows are rebound and their
                                // listeners get the shifted positions.
                                CreateRecipe2Adapter adapter=new CreateRecipe2Adapter(mContext,FragmentCreateRecipe2.arrayList,listView);
                                listView.setAdapter(adapter);


                            }
                        })
                        .setNegativeButton("No",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // "No" closes the dialog and leaves the list unchanged.
                                dialog.cancel();
                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();

            }
        });





        // The same row object is returned whether it was inflated or recycled, now filled with
        // this position's entry and listeners.
        return vi;
    }

}
