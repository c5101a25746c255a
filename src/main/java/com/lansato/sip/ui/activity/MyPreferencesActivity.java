/*
 * Builds a settings screen whose only content is a PreferenceFragment filled from
 * R.xml.preference. At startup, init() looks up each preference by key, shows its stored value as
 * the summary, and attaches a listener. Each change listener updates the summary and sends the
 * matching command through the CmdHelper.getInstance() singleton, then returns true so the
 * preference framework stores the new value. Click-only entries do one of three things: send a
 * one-shot command, open PreCodesEditerActivity with a codes_type extra, or open
 * BindedPhoneActivity. The cache entry measures the cache directory once during init and clears it
 * on a background thread when clicked.
 */
package com.lansato.sip.ui.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceFragment;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;

import com.lansato.sip.config.CloudConfig;
import com.lansato.sip.adapter.item.Audio_form_pre;
import com.lansato.sip.adapter.item.Video_form_pre;
import com.lansato.sip.network.CmdHelper;
import com.lansato.sip.util.FileUtils;

import org.linphone.mediastream.Log;

import www.wrt.huishare.R;

/**
 * Only holds the fragment and handles the up button. All preference state lives in the fragment
 * and in the stored preferences.
 */
public class MyPreferencesActivity extends Activity {
	 @SuppressWarnings("deprecation")
	@Override
	    protected void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
		 // Enabling home-as-up makes the up arrow arrive in onOptionsItemSelected as
		 // android.R.id.home.
		 ActionBar bar = getActionBar();
		 bar.setDisplayHomeAsUpEnabled(true);
		 
		 // Display the fragment as the main content.
	     getFragmentManager().beginTransaction().replace(android.R.id.content, new PrefsFragment()).commit();
		  
	 } 
	 
	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        return super.onCreateOptionsMenu(menu);
	    }
	   
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // The up arrow closes this screen. Every other item falls through with no action of
	        // its own.
	        switch (item.getItemId()) {
	            case android.R.id.home:
	            	finish();
	            	
	                break;
	            default:
	                break;
	        }

	        // Still delegates to super after finish(), so the base class sees every item,
	        // including home.
	        return super.onOptionsItemSelected(item);
	    }   
	 
	 
	 protected void onDestroy() {
		    super.onDestroy();
		}
	 
	//Fragment
	    public static class PrefsFragment extends PreferenceFragment {
	        /**
	         * Runs once per fragment creation, so summaries and listeners are set up again
	         * whenever the fragment is rebuilt.
	         */
	        @SuppressWarnings("deprecation")
			@Override
	        public void onCreate(Bundle savedInstanceState) {
	            super.onCreate(savedInstanceState);

	            // The XML must be inflated before init(), because init() fetches every preference
	            // with findPreference. Before inflation those lookups return null, and the
	            // following listener calls would throw.
	            addPreferencesFromResource(R.xml.preference);	
	            
	            init();
	        }
	        
			/**
			 * Wires every preference by key. Each key must exist in R.xml.preference with the cast
			 * type used here, or the lookup or cast fails. Summaries are set only here, so they
			 * show values stored at fragment creation plus later edits made through these
			 * listeners.
			 */
			private void init()
			{
		         //视频模块
		         CheckBoxPreference video_enable = (CheckBoxPreference) findPreference("video_enable");
		         video_enable.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {	
							@Override
							public boolean onPreferenceChange(Preference preference, Object newValue) {
								// A CheckBoxPreference delivers its new state as a Boolean. true
								// sends the enable command and false sends the disable command.
								boolean falg = (Boolean) newValue;
								if(falg) {
									CmdHelper.SET_VIDEO_ENABLE_CMD(CmdHelper.getInstance());
								} else {
									CmdHelper.SET_VIDEO_DISABLE_CMD(CmdHelper.getInstance());
								}
								return true;
							}
					});
		         
		         CheckBoxPreference video_preview_swith = (CheckBoxPreference) findPreference("video_preview_swith");
		         video_preview_swith.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {	
							@Override
							public boolean onPreferenceChange(Preference preference, Object newValue) {
								boolean falg = (Boolean) newValue;
								if(falg) {
									// The checkbox state is sent as an integer: checked gives 1,
									// unchecked gives 0.
									CmdHelper.SET_VIDEO_DEVICE_CMD(CmdHelper.getInstance(),1);
								} else {
									CmdHelper.SET_VIDEO_DEVICE_CMD(CmdHelper.getInstance(),0);
								}
								return true;
							}
					});

		         //视频分辨率
		         ListPreference videoSize = (ListPreference) findPreference("video_size");
				 // The summary shows the stored list value (the entry value, not its display
				 // label), and it is null if nothing is stored yet.
				 videoSize.setSummary(videoSize.getValue());
				 videoSize.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {									
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							// The summary is set before the command is sent, so the screen shows
							// the chosen name as soon as the listener runs. The same string is
							// passed to SET_VIDEO_SIZE_BY_NAME_CMD.
							preference.setSummary((String) newValue);
							CmdHelper.SET_VIDEO_SIZE_BY_NAME_CMD(CmdHelper.getInstance(), (String)newValue);
							return true;
						}
				});	
				 
				 //启用或关闭指定的视频编码，设置编码参数
		         Preference videoCodesEditerPreference = findPreference("video_codes_config");
		         videoCodesEditerPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(Preference preference) {
							Intent intent = new Intent(getActivity(), PreCodesEditerActivity.class);
							// codes_type tells PreCodesEditerActivity which codec set to edit: 1
							// here for video, 0 in the audio entry below.
							intent.putExtra("codes_type", PreCodesEditerActivity.TYPE_VIDEO);
							startActivity(intent);
							
							// startActivity only queues the launch and returns, so the static
							// arrays read here are the ones held before the editor opens. Each
							// element is logged as its name and rate separated by a space.
							Video_form_pre[] video_form_pres = PreCodesEditerActivity.getVideoForm();
							for (int i = 0; i < video_form_pres.length; i++) {
								Video_form_pre video_form_pre = video_form_pres[i];
								String name = video_form_pre.getName()+" "
											+video_form_pre.getRate();
								Log.e("---",name);
							}
							return true;
						}
					});
				
		         
		         //音频模块
		         CheckBoxPreference audio_enable = (CheckBoxPreference) findPreference("audio_enable");
		         audio_enable.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {	
							@Override
							public boolean onPreferenceChange(Preference preference, Object newValue) {
								boolean falg = (Boolean) newValue;
								if(falg) {
									// Same Boolean-to-command mapping as the video toggle, applied
									// to audio.
									CmdHelper.SET_AUDIO_ENABLE_CMD(CmdHelper.getInstance());
								} else {
									CmdHelper.SET_AUDIO_DISABLE_CMD(CmdHelper.getInstance());
								}
								return true;
							}
					});
		         
		         //启用或关闭指定的音频编码，设置编码参数
		         Preference audioCodesEditerPreference = findPreference("audio_codes_config");
		         audioCodesEditerPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(Preference preference) {
							Intent intent = new Intent(getActivity(), PreCodesEditerActivity.class);
							intent.putExtra("codes_type", PreCodesEditerActivity.TYPE_AUDIO);
							startActivity(intent);

							// As with video, this reads the static audio array when the click
							// happens. Each entry is logged as name, rate and channel count,
							// separated by spaces.
							Audio_form_pre[] audio_form_pres = PreCodesEditerActivity.getAudioForm();
							for (int i = 0; i < audio_form_pres.length; i++) {
								Audio_form_pre audio_form_pre = audio_form_pres[i];
								String name = audio_form_pre.getName()+" "
											+audio_form_pre.getRate() +" "
											+audio_form_pre.getChannels();
								Log.e("---",name);
							}
							return true;
						}
					});
				
		         
		         //Echo canceller calibration
		         Preference aec = findPreference("aec_test");
		         aec.setOnPreferenceClickListener(new OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(Preference preference) {
							// A click-only action: no value is stored, and the command starts echo
							// canceller calibration.
							CmdHelper.SET_START_EC_CALIBRATION(CmdHelper.getInstance());
							return true;
						}
					});
		         
		         //stun服务器地址
		         EditTextPreference stun = (EditTextPreference) findPreference("ip_stun");
		         // The summary starts as the stored STUN server text, and each edit replaces it
		         // with the new string before SET_STUN_SERVER_CMD is sent.
		         stun.setSummary(stun.getText());
				 stun.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {									
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							preference.setSummary((String) newValue);
							CmdHelper.SET_STUN_SERVER_CMD(CmdHelper.getInstance(), (String)newValue);
							return true;
						}
				});	
		         
		         
		         //传输选择
		         ListPreference transport = (ListPreference) findPreference("transport");
		         transport.setSummary(transport.getValue());
				 transport.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {									
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String val = (String)newValue;
							preference.setSummary(val);
							// Maps the list value to a transport code: "UDP" gives 1 and "TCP"
							// gives 2. Any other value updates the summary and is stored, but no
							// command is sent.
							if(val.equals("UDP"))
								CmdHelper.SET_SIP_TRANSPORTS_CMD(CmdHelper.getInstance(),1);
							else 
							if(val.equals("TCP"))
								CmdHelper.SET_SIP_TRANSPORTS_CMD(CmdHelper.getInstance(),2);
							return true;
						}
				});	
		         
		         //信令端口
		         EditTextPreference port_sip_local = (EditTextPreference) findPreference("port_sip_local");
				 // The five-character cap and the number input type limit the entry to at most
				 // five digits. This keeps the later Integer.parseInt within int range.
				 port_sip_local.getEditText().setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});
				 port_sip_local.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
				 port_sip_local.setSummary(port_sip_local.getText());
				 port_sip_local.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {		
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String val = (String)newValue;
							int port;
							try {
								port = Integer.parseInt(val);
							} catch (NumberFormatException e) {
								return false;
							}
							preference.setSummary(val);
							// The text is parsed as a decimal int before it is sent. For example,
							// "5060" becomes SET_SIP_PORT_CMD(instance, 5060).
							CmdHelper.SET_SIP_PORT_CMD(CmdHelper.getInstance(),port);
							return true;
						}
				 });	
				 

				 //视频RTP端口
				 EditTextPreference port_rtp_video = (EditTextPreference) findPreference("port_rtp_video");
				 // Same five-digit numeric limits as the SIP port field.
				 port_rtp_video.getEditText().setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});
				 port_rtp_video.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
				 port_rtp_video.setSummary(port_rtp_video.getText());
				 port_rtp_video.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {		
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String val = (String)newValue;
							int port;
							try {
								port = Integer.parseInt(val);
							} catch (NumberFormatException e) {
								return false;
							}
							preference.setSummary(val);
							CmdHelper.SET_VIDEO_RTP_PORT_CMD(CmdHelper.getInstance(),port);
							return true;
						}
				 });
				 
				 //音频RTP端口
				 EditTextPreference port_rtp_audio = (EditTextPreference) findPreference("port_rtp_audio");
				 // Same five-digit numeric limits as the video RTP port field.
				 port_rtp_audio.getEditText().setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});
				 port_rtp_audio.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
				 port_rtp_audio.setSummary(port_rtp_audio.getText());
				 port_rtp_audio.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {		
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							String val = (String)newValue;
							int port;
							try {
								port = Integer.parseInt(val);
							} catch (NumberFormatException e) {
								return false;
							}
							preference.setSummary(val);
							CmdHelper.SET_AUDIO_RTP_PORT_CMD(CmdHelper.getInstance(),port);
							return true;
						}
				 });				 

				 
				 
				//上行带宽限制
				EditTextPreference media_uploading_bandwidth= (EditTextPreference) findPreference("media_uploading_bandwidth");
				// This field is limited to digits by its input type but has no length filter. Its
				// new text is parsed with Integer.parseInt before it is sent.
				media_uploading_bandwidth.setSummary(media_uploading_bandwidth.getText());
				media_uploading_bandwidth.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
				media_uploading_bandwidth.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {									
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						int bandwidth;
						try {
							bandwidth = Integer.parseInt((String)newValue);
						} catch (NumberFormatException e) {
							return false;
						}
						preference.setSummary((String) newValue);
						CmdHelper.SET_UPLOAD_BANDWIDTH_CMD(CmdHelper.getInstance(), bandwidth);
						return true;
					}
				});					 
				
				//下行带宽限制
				EditTextPreference media_download_bandwidth= (EditTextPreference) findPreference("media_download_bandwidth");
				// Same digit-only input and int parsing as the upload limit, sent through
				// SET_DOWNLOAD_BANDWIDTH_CMD.
				media_download_bandwidth.setSummary(media_download_bandwidth.getText());
				media_download_bandwidth.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
				media_download_bandwidth.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {									
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						int bandwidth;
						try {
							bandwidth = Integer.parseInt((String)newValue);
						} catch (NumberFormatException e) {
							return false;
						}
						preference.setSummary((String) newValue);
						CmdHelper.SET_DOWNLOAD_BANDWIDTH_CMD(CmdHelper.getInstance(), bandwidth);
						return true;
					}
				});	
				
				
				CheckBoxPreference allowLog = (CheckBoxPreference) findPreference("allow_log");
				allowLog.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {	
							@Override
							public boolean onPreferenceChange(Preference preference, Object newValue) {
								// Checked enables logging through CmdHelper, and unchecked
								// disables it.
								boolean falg = (Boolean) newValue;
								if(falg) {
									CmdHelper.SET_LOG_ENABLE_CMD(CmdHelper.getInstance());
								} else {
									CmdHelper.SET_LOG_DISABLE_CMD(CmdHelper.getInstance());
								}
								return true;
							}
					});

				CheckBoxPreference allowLeave = (CheckBoxPreference) findPreference("allow_leave");
				allowLeave.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {	
							@Override
							public boolean onPreferenceChange(Preference preference, Object newValue) {
								// The allow_leave key drives the record-audio commands: checked
								// enables recording and unchecked disables it.
								boolean falg = (Boolean) newValue;
								if(falg) {
									CmdHelper.SET_RECORD_AUDIO_ENABLE_CMD(CmdHelper.getInstance());
								} else {
									CmdHelper.SET_RECORD_AUDIO_DISABLE_CMD(CmdHelper.getInstance());
								}
								return true;
							}
					});
		    
			    // 计算缓存大小
			    long fileSize=FileUtils.getDirSize(getActivity().getCacheDir());
			    String cacheSize="0KB";
			    if(fileSize>0)
			    	cacheSize = FileUtils.formatFileSize(fileSize);
			        
			    // 清除缓存
				final Preference cachePreference = findPreference("clear_cache");
				cachePreference.setSummary(cacheSize);
				cachePreference
						.setOnPreferenceClickListener(new OnPreferenceClickListener() {

							@Override
							public boolean onPreferenceClick(Preference preference) {
								// The folder is cleared on a new thread so the click handler
								// returns without waiting on file I/O. getActivity() is called
								// when the thread runs, not when it is created.
								new Thread(){
									public void run(){
										FileUtils.clearFolder(getActivity().getCacheDir(), System.currentTimeMillis());
									}
								}.start();
								// The summary is reset right away, without waiting for the
								// background clear to finish.
								cachePreference.setSummary("0KB");
								return true;
							}
						});
				    
				//被叫自动接听
				CheckBoxPreference autoanswer = (CheckBoxPreference) findPreference("autoanswer");
				autoanswer.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {	
							@Override
							public boolean onPreferenceChange(Preference preference, Object newValue) {
								boolean falg = (Boolean) newValue;
								if(falg) {
									// Auto-answer is sent as 1 when checked and 0 when unchecked.
									CmdHelper.SET_AUTO_ANSWER_CMD(CmdHelper.getInstance(),1);
								} else {
									CmdHelper.SET_AUTO_ANSWER_CMD(CmdHelper.getInstance(),0);
								}
								return true;
							}
					});
				//被叫发送响应代码
				ListPreference calling_wait_code = (ListPreference) findPreference("calling_wait_code");
				calling_wait_code.setSummary(calling_wait_code.getValue());
				calling_wait_code.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {									
							@Override
							public boolean onPreferenceChange(Preference preference, Object newValue) {
								String val = (String)newValue;
								preference.setSummary(val);
								// Maps the list value to the response code sent for incoming
								// calls: "183" gives 183 and "180" gives 180. Any other value only
								// changes the summary and the stored value.
								if(val.equals("183"))
									CmdHelper.SET_180_OR_183_CMD(CmdHelper.getInstance(),183);
								else 
								if(val.equals("180"))
									CmdHelper.SET_180_OR_183_CMD(CmdHelper.getInstance(),180);
								return true;
							}
					});
				
				//清空临时好友列表
				Preference clear_firend_temp_blacklist = findPreference("clear_firend_temp_blacklist");
				clear_firend_temp_blacklist.setOnPreferenceClickListener(new OnPreferenceClickListener() {
							@Override
							public boolean onPreferenceClick(Preference preference) {
								// A one-shot command with no stored value, sent on every click.
								CmdHelper.SET_CLEAR_TEMP_SUBSCRIBE_CMD(CmdHelper.getInstance());
								return true;
							}
						});
    
				CheckBoxPreference keepalive = (CheckBoxPreference) findPreference("keepalive");
				keepalive.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {	
							@Override
							public boolean onPreferenceChange(Preference preference, Object newValue) {
								boolean falg = (Boolean) newValue;
								if(falg) {
									// Keep-alive is sent as 1 when checked and 0 when unchecked.
									CmdHelper.SET_NET_KEEP_ALIVE_CMD(CmdHelper.getInstance(), 1);
								} else {
									CmdHelper.SET_NET_KEEP_ALIVE_CMD(CmdHelper.getInstance(), 0);
								}
								return true;
							}
					});
				
				// The app id comes from CloudConfig under "key_appid" and is shown only as the
				// summary. The entry has no listener of its own.
				Preference securityPreference =  findPreference("appid");
				String appid = CloudConfig.getCloudConfig().getString(getActivity(), "key_appid");
				securityPreference.setSummary(appid);
				
				Preference phone_numberPreference = findPreference("phone_number");
				// The summary shows the username stored under "key_username" at the time init
				// runs.
				String username = CloudConfig.getCloudConfig().getString(getActivity(), "key_username");
				phone_numberPreference.setSummary(username);
				phone_numberPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// Starts BindedPhoneActivity through the host activity. This is the same
						// screen the safety row of MySettingActivity opens.
						Intent intent =  new Intent(getActivity(),BindedPhoneActivity.class);
						getActivity().startActivity(intent);
						return true;
					}
				});
			}

	    }
}
