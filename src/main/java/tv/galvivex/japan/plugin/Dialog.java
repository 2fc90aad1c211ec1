package tv.galvivex.japan.plugin;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import tv.galvivex.japan.R;

/**
 * Small dialog-styled screen: the "galvivex" extra as its title above the "message" extra.
 */
public class Dialog extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);

        ((TextView) findViewById(R.id.txtTitle)).setText(getIntent().getStringExtra("galvivex"));
        ((TextView) findViewById(R.id.txtMessage)).setText(getIntent().getStringExtra("message"));
    }
}
