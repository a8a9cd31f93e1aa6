/*
 * Backs the editable recipe list with rows kept in the static FragmentEditRecipe2.arrayList. Each
 * row is a HashMap of strings keyed type, amount, unit, ingredient, preperation, subtitle and
 * text, where an empty string or the literal "null" means the field is absent. getView binds those
 * fields into a recycled row and attaches four handlers: up and down swap the row with a
 * neighbour, edit opens a dialog chosen by the row's type and replaces the map at that position,
 * and delete removes it after confirmation. Moves, ingredient edits and deletes refresh by setting
 * a new adapter on the ListView, the other edits by calling notifyDataSetChanged. Every change
 * goes straight into the shared static list.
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
import com.torlaza.raltaria.FragmentEditRecipe2;
import com.torlaza.raltaria.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * getItem returns null and getItemId returns 0, so rows are identified only by their position in
 * FragmentEditRecipe2.arrayList.
 */
public class EditRecipe2Adapter extends BaseAdapter{

    Context mContext;
    /**
     * Kept so the click handlers can install a new adapter after a move, an ingredient edit or a
     * delete.
     */
    ListView listView;
    /**
     * Shared by getView and the edit handler; each overwrites it from the row map before reading
     * it.
     */
    String type;
    /**
     * Reassigned on every getView call, so at click time it holds the holder of whichever row was
     * bound last; the edit handler's refresh reads this field.
     */
    ViewHolder holder;
    
    /**
     * The list argument is not stored: getCount and getView always read
     * FragmentEditRecipe2.arrayList, so whatever list is passed has no effect.
     */
    public EditRecipe2Adapter(Context context,ArrayList list,ListView listview) {
         mContext=context;
        this.listView=listview;
        
    }

    @Override
    public int getCount() {
        // The count is read from the static list, so changes to that list need
        // notifyDataSetChanged or a new adapter before the ListView lays out rows again.
        return FragmentEditRecipe2.arrayList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

         holder=null;
            
            // Inflated with no parent; the lookups run once per inflated view and are cached in a
            // ViewHolder stored as its tag, which recycled views reuse.
            if(convertView==null)
            {
                LayoutInflater layoutInflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView=layoutInflater.inflate(R.layout.createrecipe2_listrow, null);
                holder=new ViewHolder();
                holder.amoutLayout=(LinearLayout) convertView.findViewById(R.id.amountlayout);
                holder.amounttv=(TextView) convertView.findViewById(R.id.amounttv);
                holder.unittv=(TextView) convertView.findViewById(R.id.unittv);
                holder.ingredienttv=(TextView) convertView.findViewById(R.id.ingredienttv);
                holder.prepertv=(TextView) convertView.findViewById(R.id.preparetiontv);
                holder.subtitletv=(TextView) convertView.findViewById(R.id.subtitletv);
                holder.texttv=(TextView) convertView.findViewById(R.id.texttv);
                holder.editButton=(TextView)convertView.findViewById(R.id.editbtn);
                holder.deleteButton=(TextView)convertView.findViewById(R.id.deletebtn);
                holder.upTv=(TextView)convertView.findViewById(R.id.UprowTv);
                holder.downTv=(TextView)convertView.findViewById(R.id.downrowTv);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }

               HashMap<String, String> map;
         // toString is called on every value, so each row must carry all seven keys with non-null
         // values whatever its type; the edit dialogs below always write all seven.
         map = (HashMap) FragmentEditRecipe2.arrayList.get(position);
        
            // The row's type is read here for binding; the edit handler re-reads it from the map
            // when clicked.
            type=map.get("type").toString();
            String amount=map.get("amount").toString();
            String  unit=map.get("unit").toString();
            String  ingredient=map.get("ingredient").toString();
            String preperation=map.get("preperation").toString();
            String subtitle=map.get("subtitle").toString();
            String text=map.get("text").toString();

        // Each field is shown only when it is non-empty and not the literal "null"; hiding with
        // GONE also clears whatever a recycled row showed before.
        if (!amount.equals("") && !amount.equals("null")) {
            holder.amounttv.setText(amount);
            holder.amounttv.setVisibility(View.VISIBLE);
        } else {
            holder.amounttv.setVisibility(View.GONE);
        }

        if (!unit.equals("") && !unit.equals("null")) {
            holder.unittv.setText(unit);
            holder.unittv.setVisibility(View.VISIBLE);
        } else {
            holder.unittv.setVisibility(View.GONE);
        }

        if (!ingredient.equals("") && !ingredient.equals("null")) {
            holder.ingredienttv.setText(ingredient);
            holder.ingredienttv.setVisibility(View.VISIBLE);
        } else {
            holder.ingredienttv.setVisibility(View.GONE);
        }

        // The preparation is shown after the ingredient name, so its own view stays hidden
        if (!preperation.equals("") && !preperation.equals("null")) {
            // The combined text appears only when the ingredient itself is non-empty, since this
            // branch leaves the ingredient view's visibility as set above; e.g. "flour" and
            // "sifted" show "flour, sifted".
            holder.ingredienttv.setText(ingredient + ", " + preperation);
            holder.prepertv.setVisibility(View.GONE);
        } else {
            holder.prepertv.setVisibility(View.GONE);
        }

        if (!subtitle.equals("") && !subtitle.equals("null")) {
            holder.subtitletv.setText(subtitle);
            holder.subtitletv.setVisibility(View.VISIBLE);
        } else {
            holder.subtitletv.setVisibility(View.GONE);
        }

        if (!text.equals("") && !text.equals("null")) {
            holder.texttv.setText(text);
            holder.texttv.setVisibility(View.VISIBLE);
        } else {
            holder.texttv.setVisibility(View.GONE);
        }
            
            // Listeners are reassigned on every bind and capture this call's final position, so a
            // recycled view's buttons act on the row it currently shows.
            holder.upTv.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    
                    
                    
                    // The first row cannot move up. The row moves by inserting a second reference
                    // one place earlier and removing the old copy, which has shifted down by one;
                    // e.g. [A, B, C] at position 1 becomes [B, A, B, C] and then [B, A, C].
                    if(position>0)
                    {
                        HashMap<String, String> map;
                        map = (HashMap) FragmentEditRecipe2.arrayList.get(position);
                        
                        FragmentEditRecipe2.arrayList.add(position-1, map);
                        FragmentEditRecipe2.arrayList.remove(position+1);
                        
                        // A fresh adapter makes the ListView drop its recycled rows and rebind
                        // everything from the reordered list.
                        EditRecipe2Adapter adapter=new EditRecipe2Adapter(mContext, FragmentEditRecipe2.arrayList, listView);
                        listView.setAdapter(adapter);
                    }
                    
                }
            });
            
            holder.downTv.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    
                    
                    
                    // The last row cannot move down. It swaps by inserting the following row in
                    // front of this one and removing that row's old copy, now two places on; e.g.
                    // [A, B, C] at position 0 becomes [B, A, B, C] and then [B, A, C].
                    if(position<(FragmentEditRecipe2.arrayList.size()-1))
                    {
                        HashMap<String, String> map2;
                        map2 = (HashMap) FragmentEditRecipe2.arrayList.get(position+1);
                        
                        FragmentEditRecipe2.arrayList.add(position, map2);
                        FragmentEditRecipe2.arrayList.remove(position+2);
                        
                        EditRecipe2Adapter adapter=new EditRecipe2Adapter(mContext, FragmentEditRecipe2.arrayList, listView);
                        listView.setAdapter(adapter);
                    }
                    
                }
            });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                System.out.println();

                HashMap<String, String> map;
                // Re-read at click time, since the list may have changed after the row was bound.
                map = (HashMap) FragmentEditRecipe2.arrayList.get(position);

                type = map.get("type").toString();
                String amount = map.get("amount").toString();
                String unit = map.get("unit").toString();
                String ingredient = map.get("ingredient").toString();
                String preperation = map.get("preperation").toString();
                String subtitle = map.get("subtitle").toString();
                String text = map.get("text").toString();
                
                // The type decides the dialog: INGREDIENT and RECIPE share the four-field layout,
                // SUBTITLE and TEXT a one-field layout, and any other type opens none.
                if (type.equals("INGREDIENT")) 
                {
                   
                   
                    final Dialog dialog=new Dialog(mContext);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.createrecipe_ingredientdialog);
                    // Non-cancelable, so back presses and outside taps are ignored and only the
                    // two buttons dismiss it.
                    dialog.setCancelable(false);
                    
                    TextView headerTv=(TextView) dialog.findViewById(R.id.headertv);
                    headerTv.setText("INGREDIENT");
                    
                   
                    Button dialogButton = (Button) dialog.findViewById(R.id.btn_add);
                    Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
                    
                    final EditText amountEditText=(EditText) dialog.findViewById(R.id.edtAmount);
                    final EditText unitEditText=(EditText)dialog.findViewById(R.id.edtUnit);
                    final EditText ingredientEditText=(EditText)dialog.findViewById(R.id.edtingredientname);
                    final EditText preperationEditText=(EditText)dialog.findViewById(R.id.edtDescription);
                    
                    // The literal "null" is cleared so each field opens empty instead of showing
                    // the word.
                    if (amount.equals("null")) {
                        amount = "";
                    }
                    if (unit.equals("null")) {
                        unit = "";
                    }
                    if (ingredient.equals("null")) {
                        ingredient = "";
                    }
                    if (preperation.equals("null")) {
                        preperation = "";
                    }
                    amountEditText.setText(amount);
                    // Places the cursor after the prefilled text so typing continues at the end.
                    amountEditText.setSelection(amountEditText.getText().toString().length());
                    unitEditText.setText(unit);
                    unitEditText.setSelection(unitEditText.getText().toString().length());
                    ingredientEditText.setText(ingredient);
                    ingredientEditText.setSelection(ingredientEditText.getText().toString().length());
                    preperationEditText.setText(preperation);
                    preperationEditText.setSelection(preperationEditText.getText().toString().length());
                    
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) 
                        {
                            
                            // Values are read when Save is pressed, not when the dialog opened, so
                            // they reflect the user's edits.
                            String amount =amountEditText.getText().toString();
                            String unit =unitEditText.getText().toString();
                            String ingredient =ingredientEditText.getText().toString();
                            String preperation =preperationEditText.getText().toString();
                            
                            // Saves if at least one field has text; with all four empty the dialog
                            // just closes and the row keeps its old values. The replacement map
                            // always sets subtitle and text to empty strings.
                            if (amount.length()!=0 || unit.length()!=0|| ingredient.length()!=0 || preperation.length()!=0)
                            {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("type", "INGREDIENT");
                                map.put("amount", amount);
                                map.put("unit", unit);
                                map.put("ingredient", ingredient);
                                map.put("preperation", preperation);
                                map.put("subtitle", "");
                                map.put("text", "");
                                
                                // Remove followed by add at the same index replaces the row
                                // without changing the list length or any other row's position.
                                FragmentEditRecipe2.arrayList.remove(position);
                                FragmentEditRecipe2.arrayList.add(position, map);
                                
                                EditRecipe2Adapter adapter=new EditRecipe2Adapter(mContext,FragmentEditRecipe2.arrayList, listView);
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                            // Dismissed whether or not anything was saved.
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



                // Unlike the ingredient branch, these branches keep the adapter and redraw it.
                if (type.equals("RECIPE")) {

                    final Dialog dialog=new Dialog(mContext);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.createrecipe_ingredientdialog);
                    dialog.setCancelable(false);
                    
                    TextView headerTv=(TextView) dialog.findViewById(R.id.headertv);
                    headerTv.setText("RECIPE");
                    
                   
                    Button dialogButton = (Button) dialog.findViewById(R.id.btn_add);
                    Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
                    
                    final EditText amountEditText=(EditText) dialog.findViewById(R.id.edtAmount);
                    final EditText unitEditText=(EditText)dialog.findViewById(R.id.edtUnit);
                    final EditText ingredientEditText=(EditText)dialog.findViewById(R.id.edtingredientname);
                    final EditText preperationEditText=(EditText)dialog.findViewById(R.id.edtDescription);
                    
                    if (amount.equals("null")) {
                        amount = "";
                    }
                    if (unit.equals("null")) {
                        unit = "";
                    }
                    if (ingredient.equals("null")) {
                        ingredient = "";
                    }
                    if (preperation.equals("null")) {
                        preperation = "";
                    }
                    amountEditText.setText(amount);
                    amountEditText.setSelection(amountEditText.getText().toString().length());
                    unitEditText.setText(unit);
                    unitEditText.setSelection(unitEditText.getText().toString().length());
                    ingredientEditText.setText(ingredient);
                    ingredientEditText.setSelection(ingredientEditText.getText().toString().length());
                    preperationEditText.setText(preperation);
                    preperationEditText.setSelection(preperationEditText.getText().toString().length());
                    
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) 
                        {
                            
                            String amount =amountEditText.getText().toString();
                            String unit =unitEditText.getText().toString();
                            String ingredient =ingredientEditText.getText().toString();
                            String preperation =preperationEditText.getText().toString();
                            
                            if (amount.length()!=0 || unit.length()!=0|| ingredient.length()!=0 || preperation.length()!=0)
                            {
                                HashMap<String, String> map = new HashMap<String, String>();
                                // Stored with type RECIPE so a later edit reopens this branch;
                                // apart from the header and this value it follows the ingredient
                                // dialog.
                                map.put("type", "RECIPE");
                                map.put("amount", amount);
                                map.put("unit", unit);
                                map.put("ingredient", ingredient);
                                map.put("preperation", preperation);
                                map.put("subtitle", "");
                                map.put("text", "");
                                
                                FragmentEditRecipe2.arrayList.remove(position);
                                FragmentEditRecipe2.arrayList.add(position, map);
                                // notifyDataSetChanged makes the ListView call getView again for
                                // visible rows, which rebinds them from the replaced map.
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




                if (type.equals("SUBTITLE")) {
                    
                    final Dialog dialog=new Dialog(mContext);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // One-field layout; its text box reuses the ingredient-name id and holds the
                    // subtitle here.
                    dialog.setContentView(R.layout.createrecipe2_subtitledialog);
                    dialog.setCancelable(false);
                    
                    TextView headerTv=(TextView) dialog.findViewById(R.id.headertv);
                    headerTv.setText("SUBTITLE");
                    
                    
                    Button dialogButton = (Button) dialog.findViewById(R.id.btn_add);
                    Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
                    
                    final EditText ingredientEditText=(EditText)dialog.findViewById(R.id.edtingredientname);
                    
                    // Prefilled with the stored subtitle as it is; unlike the four-field dialogs,
                    // "null" is not cleared first.
                    ingredientEditText.setText(subtitle);
                    ingredientEditText.setSelection(ingredientEditText.getText().toString().length());
                    
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) 
                        {
                            
                            String subtitle =ingredientEditText.getText().toString();
                            
                            // An empty subtitle is not saved and the row keeps its previous value;
                            // a saved row has every other field set to "".
                            if (subtitle.length()!=0)
                            {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("type", "SUBTITLE");
                                map.put("amount", "");
                                map.put("unit", "");
                                map.put("ingredient", "");
                                map.put("preperation", "");
                                map.put("subtitle", subtitle);
                                map.put("text", "");
                                
                                FragmentEditRecipe2.arrayList.remove(position);
                                FragmentEditRecipe2.arrayList.add(position, map);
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




                if (type.equals("TEXT")) {
                    
                    final Dialog dialog=new Dialog(mContext);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.createrecipe2_subtitledialog);
                    dialog.setCancelable(false);
                    
                    TextView headerTv=(TextView) dialog.findViewById(R.id.headertv);
                    // Same flow as the subtitle dialog, but the value is stored under the text key
                    // with type TEXT, and an empty entry leaves the row unchanged.
                    headerTv.setText("TEXT LINE");
                    
                    
                    Button dialogButton = (Button) dialog.findViewById(R.id.btn_add);
                    Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
                    
                    final EditText ingredientEditText=(EditText)dialog.findViewById(R.id.edtingredientname);
                    
                    ingredientEditText.setText(text);
                    ingredientEditText.setSelection(ingredientEditText.getText().toString().length());
                    
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) 
                        {
                            
                            String text =ingredientEditText.getText().toString();
                            
                            if (text.length()!=0)
                            {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("type", "TEXT");
                                map.put("amount", "");
                                map.put("unit", "");
                                map.put("ingredient", "");
                                map.put("preperation", "");
                                map.put("subtitle", "");
                                map.put("text", text);
                                
                                FragmentEditRecipe2.arrayList.remove(position);
                                FragmentEditRecipe2.arrayList.add(position, map);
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


                // dialog.show() returns at once, so this runs before the user presses Save and
                // sees the map as it was when edit was clicked. It checks only for empty strings,
                // not "null", and writes into the views of the holder field. The
                // notifyDataSetChanged that follows has getView rebind visible rows, which
                // reapplies the "null" checks.
                HashMap<String, String> map2;
                map2 = (HashMap) FragmentEditRecipe2.arrayList.get(position);

                String amount2 = map2.get("amount").toString();
                String unit2 = map2.get("unit").toString();
                String ingredient2 = map2.get("ingredient").toString();
                String preperation2 = map2.get("preperation").toString();
                String subtitle2 = map2.get("subtitle").toString();
                String text2 = map2.get("text").toString();


                if (amount2.equals("")) {
                    holder.amounttv.setVisibility(View.GONE);
                } else {
                    holder.amounttv.setVisibility(View.VISIBLE);
                    holder.amounttv.setText(amount);
                    holder.amoutLayout.setVisibility(View.VISIBLE);
                }

                if (unit2.equals("")) {
                    holder.unittv.setVisibility(View.GONE);
                } else {
                    holder.unittv.setText(unit);
                    holder.unittv.setVisibility(View.VISIBLE);
                }

                if (ingredient2.equals("")) {
                    holder.ingredienttv.setVisibility(View.GONE);
                } else {
                    holder.ingredienttv.setText(ingredient);
                    holder.ingredienttv.setVisibility(View.VISIBLE);
                }

                if (preperation2.equals("")) {
                    holder.prepertv.setVisibility(View.GONE);
                } else {
                    holder.prepertv.setText(preperation);
                    holder.prepertv.setVisibility(View.VISIBLE);
                }

                if (subtitle2.equals("")) {
                    holder.subtitletv.setVisibility(View.GONE);
                } else {
                    holder.subtitletv.setText(subtitle);
                    holder.subtitletv.setVisibility(View.VISIBLE);
                }

                if (text2.equals("")) {
                    holder.texttv.setVisibility(View.GONE);
                } else {
                    holder.texttv.setText(text);
                    holder.texttv.setVisibility(View.VISIBLE);
                }
                notifyDataSetChanged();
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Non-cancelable confirmation: only Yes removes the row, and No closes the dialog
                // without changes.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                alertDialogBuilder.setTitle("Are you sure?");
                alertDialogBuilder
                        .setMessage("Click 'Yes' to Delete'!")
                        .setCancelable(false)
                        .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {

                                dialog.dismiss();

                                // The row is removed from FragmentEditRecipe2.arrayList. The new
                                // adapter is handed FragmentCreateRecipe2.arrayList, but the
                                // constructor does not keep it, so the list shown is still the
                                // shortened edit list.
                                FragmentEditRecipe2.arrayList.remove(position);
                                EditRecipe2Adapter adapter=new EditRecipe2Adapter(mContext, FragmentCreateRecipe2.arrayList, listView);
                                listView.setAdapter(adapter);

                            }
                        })
                        .setNegativeButton("No",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });
            return convertView;
    }

    /**
     * Caches a row's view lookups so recycled rows skip findViewById; one instance lives in each
     * inflated row's tag.
     */
    static class ViewHolder
    {
        TextView amounttv;
        TextView unittv,deleteButton,editButton;
        TextView ingredienttv;
        TextView prepertv;
        TextView texttv;
        TextView subtitletv;
        TextView addButton;
        LinearLayout amoutLayout;
        TextView upTv,downTv;
    }
}
