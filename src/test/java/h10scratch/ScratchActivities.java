package h10scratch;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.cyvero.gsplayer.R;

public class ScratchActivities {
    public static class Splash extends AppCompatActivity {
        @Override protected void onCreate(Bundle b) {
            super.onCreate(b);
            TextView t = new TextView(this); t.setText("splash here"); t.setId(R.id.txtTitle);
            setContentView(t);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                startActivity(new Intent(this, Main.class));
                finish();
            }, 2000);
        }
    }
    public static class Main extends AppCompatActivity implements ServiceConnection {
        public ScratchService service;
        TextView status;
        @Override protected void onCreate(Bundle b) {
            super.onCreate(b);
            setContentView(R.layout.dialog_rename);
            status = findViewById(R.id.txtTitle);
            ((Button) findViewById(R.id.btn_accept_rename)).setOnClickListener(v -> {
                EditText e = findViewById(R.id.edt_rename);
                status.setText("typed: " + e.getText());
            });
            ((Button) findViewById(R.id.btn_cancel_rename)).setOnClickListener(v ->
                startActivityForResult(new Intent(this, Second.class), 7));
            ((Button) findViewById(R.id.accept)).setOnClickListener(v ->
                new AlertDialog.Builder(this).setTitle("A dialog").setMessage("Sure?")
                    .setPositiveButton("Yes", (d, w) -> status.setText("said yes")).show());
            bindService(new Intent(this, ScratchService.class), this, Context.BIND_AUTO_CREATE);
            startService(new Intent(this, ScratchService.class).setAction("hello"));
        }
        @Override public boolean onCreateOptionsMenu(Menu m) { m.add(0, R.id.accept, 0, "Refresh"); return true; }
        @Override public boolean onOptionsItemSelected(MenuItem i) { status.setText("menu " + i.getTitle()); return true; }
        @Override protected void onActivityResult(int rq, int rc, Intent d) {
            super.onActivityResult(rq, rc, d);
            status.setText("result " + rq + " " + rc + " " + (d == null ? null : d.getStringExtra("x")));
        }
        @Override public void onServiceConnected(ComponentName n, IBinder b) {
            service = ((ScratchService.LocalBinder) b).service();
            status.setText("bound " + service.last);
        }
        @Override public void onServiceDisconnected(ComponentName n) {}
        @Override protected void onDestroy() { unbindService(this); super.onDestroy(); }
    }
    public static class Second extends AppCompatActivity {
        @Override protected void onCreate(Bundle b) {
            super.onCreate(b);
            Button btn = new Button(this); btn.setText("Done"); btn.setId(R.id.cancel);
            btn.setOnClickListener(v -> { setResult(RESULT_OK, new Intent().putExtra("x", "fromSecond")); finish(); });
            setContentView(btn);
        }
    }
    public static class ScratchService extends Service {
        public String last = "none";
        class LocalBinder extends Binder { ScratchService service() { return ScratchService.this; } }
        @Override public IBinder onBind(Intent i) { return new LocalBinder(); }
        @Override public int onStartCommand(Intent i, int f, int id) { last = i.getAction(); return START_NOT_STICKY; }
    }
}
