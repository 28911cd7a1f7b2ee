package com.dordatec;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Edits one cell of the queen grid, chosen by Shared.posit; the column (posit % 5) decides whether
 * a text field or a date picker is shown.
 */
public class InputActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        // Rows hold five entries, so posit minus its column is the row start, the queen's name:
        // posit 12 gives index 10.
        String titre0 = Shared.lstRn.get(Shared.posit-(Shared.posit%5));
        String sTodo="";
        setTitle("dordaTec - "+titre0);
        final DatePicker picker = findViewById(R.id.dPicker);
        final EditText line = findViewById(R.id.edit);
        final TextView quoi = findViewById(R.id.tv_todo);
        line.setText("");
        // Filled by Shared.setDate from the tapped cell itself, so this serves the marking date as
        // well; birthYear 0 means no parsable date and the picker keeps its own default.
        if(Shared.birthYear>0) picker.init(Shared.birthYear,Shared.birthMonth,Shared.birthDay,null);
        switch(Shared.posit%5){
            case 0:
                line.setVisibility(View.VISIBLE);
                picker.setVisibility(View.INVISIBLE);
                sTodo="Indiquer ou modifier le nom ou le numéro";
                break;
            case 1:
                line.setVisibility(View.VISIBLE);
                picker.setVisibility(View.INVISIBLE);
                sTodo="Indiquer ou modifier la ruche hôte";
                // The colony field starts with "R" rather than the current value.
                line.setText("R");
                break;
            case 2:
                line.setVisibility(View.INVISIBLE);
                picker.setVisibility(View.VISIBLE);
                sTodo="Indiquer ou modifier la date de naissance";
                break;
            case 3:
                line.setVisibility(View.INVISIBLE);
                picker.setVisibility(View.VISIBLE);
                sTodo="Indiquer ou modifier la date de marquage";
                break;
            default:
                sTodo="Indiquer ou modifier ";
                break;
        }
        quoi.setText(sTodo+" de "+titre0);

        Button b = findViewById(R.id.b_cancel);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel returns without saving.
                Shared.gotoAct(InputActivity.this, MainActivity.class);
            }
        });

        Button o = findViewById(R.id.b_ok);
        o.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String result="";
                switch(Shared.posit%5){
                    case 0:
                    case 1:
                        result = line.getText().toString();
                        Shared.lstRn.set(Shared.posit, result);
                        break;
                    case 2:
                    case 3:
                        // Stored as day/month/two-digit year with a 1-based month: 7 March 2023
                        // gives "7/3/23", the form Shared.setDate and Shared.fmt read back.
                        String y = Integer.toString(picker.getYear()-2000);
                        String sMonth = Integer.toString(picker.getMonth()+1);
                        result = picker.getDayOfMonth()+"/"+sMonth+"/"+y;
                        Shared.lstRn.set(Shared.posit, result);
                }
                // Saved before returning, so the rebuilt main grid shows the new value.
                Shared.save();
                Shared.gotoAct(InputActivity.this, MainActivity.class);
            }
        });
    }
}
