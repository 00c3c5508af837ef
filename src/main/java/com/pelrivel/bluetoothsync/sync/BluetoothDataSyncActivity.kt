/*
 * Drives a Bluetooth sync screen: it checks for an adapter, for Bluetooth being on and for the
 * needed permissions, then registers a receiver for scan-mode and discovery broadcasts, starts the
 * service's accept thread and lists bonded devices. Screens are swapped through onFragmentResult
 * codes, and user actions arrive as onThemeChanged codes, for example 106 to connect to the device
 * chosen in BluetoothViewModel and 108 to send the backup JSON. The service reports back through
 * messageHandler. Its state messages pick the next screen, and its data messages are imported as a
 * backup. setupBluetooth runs on every onStart and again once the enable request succeeds.
 */
package com.pelrivel.bluetoothsync.sync

import helpers.FragmentHelper
import actions.EnableBluetoothConnectAction
import sync.BluetoothViewModel
import sync.SyncOptions
import androidx.lifecycle.ViewModelLazy
import app.backup.BackupHelper
import app.backup3.BackupImporter
import app.navigation.BaseFragment
import app.navigation.PermissionActivity
import app.permissions2.PermissionUtils
import app.transfer.BluetoothDisabledFragment
import app.transfer.DeviceScanFragment
import app.transfer.DiscoverableFragment
import app.transfer.ListDevicesFragment
import app.transfer.NoBluetoothSupportFragment
import app.transfer.GrantPermissionFragment
import app.transfer.SearchingDevicesFragment
import app.transfer.SendingDataFragment
import app.transfer.SyncDataFragment
import connect.BluetoothAdvertiseTask
import bluetooth.connect.BluetoothConnectService
import bluetooth.connect.RunnableDispatcher
import com.zipoapps.premiumhelper.PremiumHelper
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import org.json.JSONException
import org.json.JSONObject
import com.welrotor.diamondcoming.isavemoney.R

@Suppress("DEPRECATION")
class BluetoothDataSyncActivity : PermissionActivity() {
    companion object{
        const val DEFAULT_FLAGS=0
        const val REQUEST_ENABLE_BLUETOOTH=1
    }
    /**
     * Created once in setupBluetooth and reused afterwards; startListening and codes 106 and 108
     * dereference it with !!, so they need setupBluetooth to have got past its checks first.
     */
    var bluetoothService: BluetoothConnectService? = null
    var syncOptions: SyncOptions?=null
    /**
     * Set when the first ACTION_DISCOVERY_STARTED arrives and cleared when discovery finishes or a
     * new scan is started, so the searching screen is shown once per scan.
     */
    var discovering=false
    var bluetoothAdapter: BluetoothAdapter?=null
    var stateReceiver: BroadcastReceiver? = null
    /**
     * Rebuilt by loadBondedDevices and grown by addDevice; this is the list published to
     * BluetoothViewModel.devices.
     */
    lateinit var listDevices: ArrayList<BluetoothDevice>
    override fun getContainerId(): Int {
        return R.id.fragmentContainer
    }

    /**
     * Creates the BluetoothViewModel on the first read of value, scoped to this activity's
     * ViewModelStore, and returns the same instance afterwards.
     */
    val viewModel = ViewModelLazy(BluetoothViewModel::class, { viewModelStore }, { defaultViewModelProviderFactory })
    /**
     * Set from devicesChanged and read by code 106 to open a connection.
     */
    var selectedDevice: BluetoothDevice?=null

    /**
     * Adds the device only if no listed entry has the same address. For example, a bonded device
     * that discovery reports again has the same address and is skipped, so the list holds one
     * entry per address.
     */
    fun addDevice(device:BluetoothDevice) {
        var temp = ArrayList<Any>()
        for (d in listDevices) {
            if (d.address == device.address) {
                temp.add(d)
            }
        }
        if (temp.isEmpty()) {
            listDevices.add(device)
        }
    }

    /**
     * On Android 12 and later, enabling needs BLUETOOTH_CONNECT: with the permission the action
     * runs at once, otherwise it is kept in adHelper and the permission-denied path is entered.
     * Earlier versions launch the system enable request, whose result reaches
     * enableBluetoothLauncher.
     */
    @SuppressLint("MissingPermission")
    fun enableBluetooth(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val actionHandler = EnableBluetoothConnectAction(this, 1)
            if (PermissionUtils.hasPermissions(this, arrayOf(Manifest.permission.BLUETOOTH_CONNECT))) {
                actionHandler.run()
            } else {
                adHelper=actionHandler
                bluetoothConnectPermission.onPermissionDenied()
            }
        }else {
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            PremiumHelper.getInstance().f()
            enableBluetoothLauncher.launch(enableBtIntent)
        }
    }

    /**
     * Replaces any live accept thread with a new one, so only one accept thread runs at a time;
     * also called again from connection states 10 and 11 to resume listening.
     */
    fun startListening() {
        if (bluetoothService!!.acceptThread != null && bluetoothService!!.acceptThread!!.isAlive) {
            bluetoothService!!.acceptThread!!.cancel()
        }

        // Iniciar el hilo de aceptación (AcceptThread)
        bluetoothService!!.acceptThread = bluetoothService!!.AcceptThread()
        bluetoothService!!.acceptThread!!.start()
    }

    val enableBluetoothLauncher:ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            // As TimeFormatResultListener has it: set up only once the user turned Bluetooth on.
            if (result.resultCode == RESULT_OK && bluetoothAdapter?.isEnabled == true) {
                setupBluetooth()
            }
        }
    /**
     * Replaces listDevices with the bonded devices. When there are none or the adapter is missing,
     * the earlier view-model value is left as it was and no screen is shown. Passing showList
     * false, as the pre-Android-12 scan does, seeds the list without opening the device list.
     */
    @SuppressLint("MissingPermission")
    fun loadBondedDevices(showList: Boolean = true){
        val pairedDevices: Set<BluetoothDevice>? = bluetoothAdapter?.bondedDevices
        listDevices = ArrayList()
        pairedDevices?.forEach { device  ->
            addDevice(device)
        }
        if(listDevices.size>0) {
            getBluetoothViewModel().devices.value = listDevices
            if(showList) onFragmentResult(6,Bundle())
        }
    }
    fun getBluetoothViewModel():BluetoothViewModel{
        return viewModel.value
    }
    /**
     * Builds the payload that code 108 sends: the backup JSON from BackupHelper, plus an options
     * object of six include flags when syncOptions is set; with syncOptions null the JSON has no
     * options key.
     */
    fun buildSyncJson(): String {
        val backupProcess = BackupHelper(applicationContext, 4)
        val json = backupProcess.buildBackupJson()
        syncOptions?.let { options ->
            val optionsJson = JSONObject()
            try {
                optionsJson.put("includeBudgets", options.includeBudgets)
                optionsJson.put("includePayees", options.includePayees)
                optionsJson.put("includePayers", options.includePayers)
                optionsJson.put("includeAccounts", options.includeAccounts)
                optionsJson.put("includePreferences", options.includePreferences)
                optionsJson.put("includeRecurringTransactions", options.includeRecurringTransactions)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            json.put("options", optionsJson)
        }

        return json.toString()
    }

    /**
     * Replaces the container content and tags the fragment with its titleText; any exception from
     * the transaction is dropped, so the current screen stays in place.
     */
    fun showFragment(fragment: BaseFragment, animate: Boolean) {
        try {
            val transaction = supportFragmentManager.beginTransaction()
            if (animate) {
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, 0, 0)
            }
            transaction.replace(R.id.fragmentContainer, fragment, fragment.titleText)
            transaction.commit()
        } catch (e: Exception) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bluetooth_data_sync)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setupToolbar(toolbar, getString(R.string.sync_via_bluetooth))

        listDevices=ArrayList<BluetoothDevice>()

        // Choosing a device in the view model stores it and starts a connection through code 106.
        this.getBluetoothViewModel().devicesChanged.observe(this) { device ->
            selectedDevice = device
            onThemeChanged(106)
        }
        this.getBluetoothViewModel().stateChanged.observe(this) { }
    }


    /**
     * Each failed check shows its screen and returns before the receiver is registered, in this
     * order: no adapter gives screen 3; Bluetooth off shows BluetoothDisabledFragment and asks to
     * enable it; missing permissions give screen 9.
     */
    fun setupBluetooth(){
        val bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothAdapter = bluetoothManager.adapter
        // Si el dispositivo no soporta Bluetooth
        if (bluetoothAdapter == null) {
            onFragmentResult(3,Bundle())
            return
        }

        // Bluetooth no es activado
        if (bluetoothAdapter?.isEnabled== false) {
            showFragment(BluetoothDisabledFragment(), true)
            enableBluetooth()
            return

        }

        if(!PermissionUtils.hasPermissions(this,PermissionUtils.getBluetoothPermissions())){
            onFragmentResult(9, Bundle())
            return
        }

        // setupBluetooth can run several times, on each onStart and after enabling, so the old
        // receiver is unregistered before a new one replaces it, which keeps a single
        // registration.
        stateReceiver?.let { unregisterReceiver(it) }
        stateReceiver = object : BroadcastReceiver() {
            @SuppressLint("MissingPermission")
            override fun onReceive(context: Context, intent: Intent?) {
                // Every intent is read for a scan mode; intents without that extra get
                // SCAN_MODE_NONE and match neither branch.
                var status: Int?=intent?.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.SCAN_MODE_NONE)
                when (status) {
                    BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE -> {
                        onFragmentResult(4,Bundle())
                    }
                    BluetoothAdapter.SCAN_MODE_CONNECTABLE -> {
                        onFragmentResult(2,Bundle())
                    }

                }

                when (intent?.action) {
                    BluetoothDevice.ACTION_FOUND -> {

                        val device: BluetoothDevice = intent!!.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)!!
                        // Devices found without a name are not listed.
                        if(device.name!=null && device.address!=null) {
                            addDevice(device)
                        }
                    }
                    BluetoothAdapter.ACTION_DISCOVERY_STARTED -> {
                        if (discovering == false) {
                            onFragmentResult(5,Bundle())
                            discovering = true
                        }
                    }
                    BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                        discovering = false
                        // Publishes the collected list, bonded plus discovered devices, and shows
                        // the device list.
                        getBluetoothViewModel().devices.value = listDevices
                        onFragmentResult(6,Bundle())
                    }
                }
            }
        }

        val filter = IntentFilter().apply {
            addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)
            addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
            addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
            addAction(BluetoothDevice.ACTION_FOUND)
        }
        registerReceiver(stateReceiver, filter)

        // The service is kept across repeated setups, and only its accept thread is restarted.
        if (bluetoothService == null) {
            bluetoothService = BluetoothConnectService(applicationContext, messageHandler)
        }
        startListening()
        loadBondedDevices()
    }
    /**
     * Unregisters the receiver and cancels each connection thread that exists, so none keeps
     * running after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        stateReceiver?.let { unregisterReceiver(it) }
        // Asegurarse de que las hebras se cancelen al cerrar la actividad
        bluetoothService?.connectedThread?.cancel()
        bluetoothService?.connectThread?.cancel()
        bluetoothService?.acceptThread?.cancel()
    }

    /**
     * Bound to the looper of the thread that builds the activity, so service messages are handled
     * there; the !! throws if that thread has no looper.
     */
    val messageHandler=object :Handler(Looper.myLooper()!! ){

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // connection state changed
                3 -> {
                    // Each state is copied to the view model before the screen is chosen. 1 shows
                    // SyncDataFragment. 5 shows it and then SendingDataFragment with the receiving
                    // text. 7 shows SendingDataFragment with the sending text. 10 and 11 restart
                    // listening and show the device list. 12 shows the device list.
                    getBluetoothViewModel().state.value = msg.arg1
                    when (msg.arg1) {
                        1 -> {
                            onFragmentResult(7,Bundle())
                        }
                        5 -> {
                            val args=Bundle()
                            args.putString("SENDING_MESSAGE", getString(R.string.receiving_data))
                            onFragmentResult(7,Bundle())
                            onFragmentResult(8,args)
                        }
                        7 -> {
                            val args=Bundle()
                            args.putString("SENDING_MESSAGE", getString(R.string.sending_data))
                            onFragmentResult(8,args)
                        }
                        10, 11 -> {
                            startListening()
                            onFragmentResult(6,Bundle())
                        }
                        12 -> {
                            onFragmentResult(6,Bundle())
                        }
                    }
                }
                // data received
                1 -> {
                    // The received text is passed whole to BackupImporter, and afterwards the
                    // service state is set back to 1.
                    val readMessage = msg.data.getString("MESSAGE_CONTENT_RECEIVED")
                    val backupProcess = BackupImporter(applicationContext, readMessage)
                    backupProcess.importAll()
                    // Handle the received message
                    Toast.makeText(applicationContext, getString(R.string.backup_imported), Toast.LENGTH_LONG).show()
                    bluetoothService!!.setState(1)
                }
                4 -> {
                    val localDeviceName = msg.data.getString("DEVICE_NAME")
                    // Handle the device name
                    localDeviceName?.let {
                        getBluetoothViewModel().deviceName.value = it
                    }
                }
                5 -> {
                    // Handle toast messages
                    val text = msg.data.getString("DEVICE_NAME")
                    Toast.makeText(applicationContext,getString(R.string.bluetooth_device_nearby)+" "+ text, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    // Creates a contract object passing it to the registerForActivityResult
    val discoverableLauncher:ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            // The request answers with the discoverable duration (30) once the user accepts.
            if (result.resultCode == 30) {
                onFragmentResult(4, Bundle())
            }
        }
    // Acciones para el menú
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                handleBackPress()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Shows the scan screen first; setupBluetooth may replace it right away with an error,
        // permission or device-list screen.
        onFragmentResult(1, Bundle())
        setupBluetooth()
    }

    /**
     * Handles action codes sent by the fragments; any code not listed here, such as 101, does
     * nothing.
     */
    override fun onThemeChanged(code: Int) {
        when (code) {
            100 -> {
                enableBluetooth()
            }
            102 -> {
                finish()
            }
            103 -> {
                // On Android 12 and later, scanning waits on BLUETOOTH_SCAN, and the pending
                // action is kept in toolbarHelper when that permission is missing. Earlier
                // versions scan at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val adHandler = RunnableDispatcher(this, 0)
                    if (PermissionUtils.hasPermissions(this, arrayOf(Manifest.permission.BLUETOOTH_SCAN))) {
                        adHandler.run()
                    } else {
                        toolbarHelper=adHandler
                        bluetoothScanPermission.onPermissionDenied()
                    }
                }else{
                    // Seeds the list with bonded devices without showing it and clears
                    // discovering, so the coming ACTION_DISCOVERY_STARTED shows the searching
                    // screen.
                    loadBondedDevices(false)
                    discovering=false
                    bluetoothAdapter?.startDiscovery()
                }
            }
            104 -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val advertiseTask = BluetoothAdvertiseTask(this, 0)
                    if (PermissionUtils.hasPermissions(this, arrayOf(Manifest.permission.BLUETOOTH_ADVERTISE))) {
                        advertiseTask.run()
                    } else {
                        dialogStyle=advertiseTask
                        bluetoothAdvertisePermission.onPermissionDenied()
                    }
                }else{
                    // Asks for 30 seconds of discoverability; the answer reaches
                    // discoverableLauncher.
                    val discoverableIntent = Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE)
                    discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 30)
                    PremiumHelper.getInstance().f()
                    discoverableLauncher.launch(discoverableIntent)
                }
            }
            105 -> {
                bluetoothAdapter?.cancelDiscovery()
            }
            106->{
                selectedDevice?.let { device->
                    val service = bluetoothService!!
                    device.name
                    // A live connect thread is cancelled first, so only one connection attempt
                    // runs.
                    if (service.connectThread != null && service.connectThread!!.isAlive) {
                        service.connectThread!!.cancel()
                    }
                    service.connectThread = service.ConnectThread(device)
                    service.connectThread!!.start()
                }
            }
            107 -> {
                // Stops the connection. If a connect thread exists, it and a live connected thread
                // are both cancelled; otherwise only a live connected thread is cancelled.
                bluetoothService?.let {
                    if(it.connectThread!=null){
                        //not null
                        if(it.connectedThread!=null && it.connectedThread?.isAlive==true){
                            it.connectedThread?.cancel()
                        }
                        if(it.connectThread!!.isAlive) {
                            it.connectThread!!.cancel()
                        }
                    }else if (it.connectedThread?.isAlive==true){
                        it.connectedThread?.cancel()
                    }
                }
            }

            108 -> {
                try{
                    // Sends only in state 1: a marker "5", then the JSON payload, then a marker
                    // "6". State is held at 5 while sending and set back to 1 at the end. An
                    // exception is printed and ends the sequence at the step where it occurred.
                    if(bluetoothService!!.state==1){
                        //send file
                        bluetoothService!!.sendData(("5").toByteArray(Charsets.UTF_8), 0)
                        bluetoothService!!.setState(5)
                        bluetoothService!!.sendData((buildSyncJson()).toByteArray(Charsets.UTF_8), 1000)
                        bluetoothService!!.sendData(("6").toByteArray(Charsets.UTF_8), 0)
                        bluetoothService!!.setState(1)
                    }
                }catch (ex:Exception){
                    ex.printStackTrace()
                }
            }

            109 -> {
                val fragmentHelper=FragmentHelper(this, 1)
                // Runs the FragmentHelper action when the Bluetooth permissions are held;
                // otherwise it stores the action in fragmentHelper and enters the
                // permission-denied path.
                if(PermissionUtils.hasPermissions(this,PermissionUtils.getBluetoothPermissions())){
                    fragmentHelper.run()
                }else {
                    this.fragmentHelper=fragmentHelper
                    mediaPermission.onPermissionDenied()
                }
            }
        }
    }
    /**
     * Maps screen codes to fragments, and codes 1 and 2 both show DeviceScanFragment. Every screen
     * gets empty param1 and param2, except 8, which carries the SENDING_MESSAGE text and is shown
     * without animation.
     */
    override fun onFragmentResult(code: Int, bundle: Bundle?) {
        when (code) {
            1 -> {
                val fragment = DeviceScanFragment()
                val args = Bundle()
                args.putString("param1", "")
                args.putString("param2", "")
                fragment.arguments = args
                showFragment(fragment,true)
            }
            2 -> {
                val fragment = DeviceScanFragment()
                val args = Bundle()
                args.putString("param1", "")
                args.putString("param2", "")
                fragment.arguments = args
                showFragment(fragment,true)
            }
            3 -> {
                //No bluetooth Adapter show message
                val fragment = NoBluetoothSupportFragment()
                val args = Bundle()
                args.putString("param1", "")
                args.putString("param2", "")
                fragment.arguments = args
                showFragment(fragment,true)
            }
            4 -> {
                val fragment = DiscoverableFragment()
                val args = Bundle()
                args.putString("param1", "")
                args.putString("param2", "")
                fragment.arguments = args
                showFragment(fragment,true)
            }
            5 -> {
                val fragment = SearchingDevicesFragment()
                val args = Bundle()
                args.putString("param1", "")
                args.putString("param2", "")
                fragment.arguments = args
                showFragment(fragment,true)
            }
            6 -> {
                val fragment = ListDevicesFragment()
                val args = Bundle()
                args.putString("param1", "")
                args.putString("param2", "")
                fragment.arguments = args
                showFragment(fragment,true)
            }
            7 -> {
                val fragment = SyncDataFragment()
                val args = Bundle()
                args.putString("param1", "")
                args.putString("param2", "")
                fragment.arguments = args
                showFragment(fragment,true)
            }
            8 -> {
                // A null bundle shows nothing.
                if (bundle != null) {
                    val message=bundle.getString("SENDING_MESSAGE", "")
                    val fragment = SendingDataFragment()
                    val args = Bundle()
                    args.putString("param1",message)
                    args.putString("param2", "")
                    fragment.arguments = args
                    showFragment(fragment,false)
                }
            }
            9 -> {
                val fragment = GrantPermissionFragment()
                val args = Bundle()
                args.putString("param1", "")
                args.putString("param2", "")
                fragment.arguments = args
                showFragment(fragment,true)
            }
        }
    }
}
