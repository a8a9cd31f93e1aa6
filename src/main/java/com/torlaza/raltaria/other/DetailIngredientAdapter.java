/*
 * Turns each ingredient record into one line of text for a list row. getView takes the HashMap at
 * the row's position, rounds the numeric amount, and picks one of five text layouts. The choice
 * depends on whether the amount is zero and on whether the unit and fraction strings hold the
 * literal "null", which stands for an absent value throughout. Preparation notes are added after a
 * comma whenever present.
 */
package com.torlaza.raltaria.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlaza.raltaria.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows are positional only: getItem returns null and getItemId returns 0, so callers must read
 * records from the list passed to the constructor.
 */
public class DetailIngredientAdapter extends BaseAdapter{

    Context mContext;
    /**
     * Raw list whose elements are cast to HashMap<String, Object> in getView; the keys read are
     * ing_amount (a Double), ing_frac_amount, ing_Unit, ing_text and preparation.
     */
    ArrayList arrayList;    

    public DetailIngredientAdapter(Context context,ArrayList list) 
    {

        super();
        mContext=context;        
        this.arrayList=list;       
    }

    @Override
    public int getCount() {
        return arrayList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) 
    {  
        // A recycled row has no cached holder, so the TextView is looked up on every call. The
        // else-if chain below covers every combination of amount, unit and fraction, so stale text
        // from another row is always replaced.
        if(convertView==null)
        {
            LayoutInflater layoutInflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView=layoutInflater.inflate(R.layout.detail_listrow, null);
        }        

         TextView tv_name=(TextView)convertView.findViewById(R.id.tv_name);

       HashMap<String, Object> map;
        String ing_Unit;
        double ing_amount_no;
        String frctionAmount;
        String ing_text;

        map = (HashMap<String, Object>) arrayList.get(position);

        // Unboxing cast: the stored value must be a Double.
        ing_amount_no = (double) (map.get("ing_amount"));
        // Round to two decimals; if the formatted value can't be parsed back, the original amount is kept
        try {
            // The grouping pattern formats 1234.5 as "1,234.50", which the Double constructor
            // rejects, so such values keep their unrounded amount; 2.456 becomes "2.46" and parses
            // back to 2.46.
            DecimalFormat df2 = new DecimalFormat("#,###,###,##0.00");
            ing_amount_no = new Double(df2.format(ing_amount_no));
        } catch (Exception e) {
        }
        frctionAmount = (String) map.get("ing_frac_amount");
        ing_Unit = (String) map.get("ing_Unit");
        ing_text = (String) map.get("ing_text");
        String preparation = (String) map.get("preparation");
        // Both the literal "null" and an empty string mean no preparation; after this it is
        // appended as ", preparation" only when non-empty.
        if (preparation.equals("null") || preparation.length() == 0) {
            preparation = "";
        }

        // With a nonzero amount the decimal amount is shown and the fraction string is ignored;
        // for example 2.0, "cups", "flour" gives "2 cups flour".
        if (!ing_Unit.equals("null")&&ing_amount_no!=0.0)
        {
            // Whole numbers lose the decimal: 2.0 prints as "2.0", which ends with ".0" and
            // becomes "2", while 2.5 stays "2.5".
            String formattedString = Double.toString(ing_amount_no);
            if (formattedString.endsWith(".0")) {
                formattedString = formattedString.replace(".0", "");
            }
            if (!preparation.equals(""))
            tv_name.setText(formattedString+" "+ing_Unit+ " " +ing_text+", "+preparation);
            else
                tv_name.setText(formattedString+" "+ing_Unit+ " " +ing_text);
        } else if (ing_Unit.equals("null")&&ing_amount_no!=0.0)
        {
            String formattedString = Double.toString(ing_amount_no);
            if (formattedString.endsWith(".0")) {
                formattedString = formattedString.replace(".0", "");
            }
            if (!preparation.equals("")) {
                tv_name.setText(formattedString + " " + ing_text+", "+preparation);
            }
            else
                tv_name.setText(formattedString + " " + ing_text);
        } else if (frctionAmount.equals("null")&&ing_amount_no==0.0)
        {
            if(ing_Unit.equals("null")) {
                if (!preparation.equals("")) {
                    tv_name.setText(ing_text+", "+preparation);
                }
                else
                    tv_name.setText(ing_text);
            }
            else if(ing_Unit.equals("")) {
                if (!preparation.equals("")) {
                    tv_name.setText(ing_text+", "+preparation);
                }
                else
                    tv_name.setText(ing_text);
            }
            else {
                if (!preparation.equals("")) {
                    tv_name.setText(ing_Unit + " " + ing_text+", "+preparation);
                }
                else
                    tv_name.setText(ing_Unit + " " + ing_text);
            }
        }
        else if (!ing_Unit.equals("null")&& !frctionAmount.equals("null"))
        {
            if (!preparation.equals("")) {
                tv_name.setText(frctionAmount + " " + ing_Unit + " " + ing_text+", "+preparation);
            }
            else
                tv_name.setText(frctionAmount + " " + ing_Unit + " " + ing_text);
        }
        else if ((ing_Unit.equals("null"))&& !frctionAmount.equals("null"))
        {
            if (!preparation.equals("")) {
                tv_name.setText(frctionAmount + " " + ing_text+", "+preparation);
            }
            else
                tv_name.setText(frctionAmount + " " + ing_text);
        }
        return convertView;
    }
}
