package TorneRo.SensorMouse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * 환경 설정과 서버 리스트를 담고 관리하는 파일을 다루는 클래스
 * 파일의 생성과 유지보수를 담당
 */
public class SensorFile {
	private String						mFullOptFileName;					// 전체 환경 설정 경로
	private String						mFullServerListFileName;			// 전체 서버 리스트 경로
	
	private ArrayList<String>			mServerIPList;						// 서버 리스트
	private String						mRecentlyIPAddress;					// 최근 연결 시도 IP
	private float						mMouseTouchSensitivity;				// 터치 감도
	private float						mMouseSensorSensitivity;			// 모션 감도
	private float						mPPTZoomSize;						// PPT 줌 사이즈
	private float						mPPTZoomScale;						// PPT 줌 배율
	private int							mSoundState;						// 사운드 상태
	
	public SensorFile() {
		// 환경 설정 경로, 서버 리스트 경로 설정 저장 파일 읽기, 빈 서버 리스트 생성 업데이트
		mFullOptFileName = "/data/data/TorneRo.SensorMouse/SensorOpt.dat";
		mFullServerListFileName = "/data/data/TorneRo.SensorMouse/SensorServer.dat";
		
		// The options file is read before the list is created. The list must exist before
		// readServerListFile, which adds to it.
		readOptFile();
		mServerIPList = new ArrayList<String>();
		readServerListFile();
		
	}
	
	/**
	 * 환경 설정 파일에서 정보를 읽어 들입니다.
	 */
	public void readOptFile() {		
		File file = new File(mFullOptFileName);
		if(!file.exists()) {
			defaultOptData();
			writeOptFile();
		} else {
			// Defaults first, so that a file of the wrong size or a failed read still leaves them.
			defaultOptData();
			try {
				// 파일 입력 스트림 생성
				FileInputStream fs = new FileInputStream(file);
				// The buffer size comes from available(), which is taken as the whole file size.
				byte[] tempData = new byte[fs.available()];
				int nRead;
				byte[] tempByte = new byte[4];
				
				// temp byte에 파일 정보 저장, 파일 입력 스트림 종료
				nRead = fs.read(tempData);
				fs.close();
				
				// 파일 구성: IP 16바이트 + float 값 5개(각 4바이트) = 36바이트
				if(nRead == 36) {
					// temp byte에서 IP 주소 정보 추출
					byte[] ipaddress = new byte[16];
					int i, nIPLength = 0;
					for(i = 0; i < 16; i++) {
						if(tempData[i] == 0) {
							// The IP ends at the first zero byte. This is why writeOptFile
							// zero-fills the block and an address must stay under 16 characters.
							nIPLength = i;
							break;
						} else {
							ipaddress[i] = tempData[i];
						}
					}
					// IP 주소 등록
					if(ipaddress[0] != 0) {
						byte[] extractIP = new byte[nIPLength];
						for(i = 0; i < nIPLength; i++) {
							extractIP[i] = ipaddress[i];
						}
						mRecentlyIPAddress = new String(extractIP);
					} else {
						mRecentlyIPAddress = null;
					}
					
					// temp byte에서 터치 감도 정보 추출
					tempByte[0] = tempData[16];
					tempByte[1] = tempData[17];
					tempByte[2] = tempData[18];
					tempByte[3] = tempData[19];
					mMouseTouchSensitivity = FloatByteArrayUtil.byteArrayToFloat(tempByte);
					
					// temp byte에서 모션 감도 정보 추출
					tempByte[0] = tempData[20];
					tempByte[1] = tempData[21];
					tempByte[2] = tempData[22];
					tempByte[3] = tempData[23];
					mMouseSensorSensitivity = FloatByteArrayUtil.byteArrayToFloat(tempByte);
					
					// temp byte에서 PPT 크기 및 배율 정보 추출
					tempByte[0] = tempData[24];
					tempByte[1] = tempData[25];
					tempByte[2] = tempData[26];
					tempByte[3] = tempData[27];
					mPPTZoomSize = FloatByteArrayUtil.byteArrayToFloat(tempByte);
					tempByte[0] = tempData[28];
					tempByte[1] = tempData[29];
					tempByte[2] = tempData[30];
					tempByte[3] = tempData[31];
					mPPTZoomScale = FloatByteArrayUtil.byteArrayToFloat(tempByte);
					
					// temp byte에서 사운드 상태 정보 추출
					tempByte[0] = tempData[32];
					tempByte[1] = tempData[33];
					tempByte[2] = tempData[34];
					tempByte[3] = tempData[35];
					// The sound state is stored as a float and truncated back to int, so only
					// whole numbers round-trip.
					mSoundState = (int)FloatByteArrayUtil.byteArrayToFloat(tempByte);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			// Runs even when the read failed or the size was wrong, so the ranges hold after every
			// load. The IP and sound state are not checked.
			checkOptData();
		}
	}
	
	/**
	 * 환경 설정 정보를 환경 설정 파일로 내보냅니다.
	 */
	public void writeOptFile() {
		// Checking before writing keeps out-of-range values from ever being saved.
		checkOptData();
		
		File file = new File(mFullOptFileName);
		
		try {
			if(!file.exists()) {
				file.createNewFile();
			}
			
			FileOutputStream fo = new FileOutputStream(file);
			
			int i;
			byte[] tempData = new byte[36];
			
			// IP주소 적용
			for(i = 0; i < 36; i++) {
				tempData[i] = 0;
			}
			if(mRecentlyIPAddress != null) {
				// Only the low byte of each char is stored, so the address is expected to be ASCII
				// text.
				for(i = 0; i < mRecentlyIPAddress.length(); i++) {
					tempData[i] = (byte)mRecentlyIPAddress.charAt(i);
				}
			}
			
			// 터치 감도 적용
			byte[] tempByte = FloatByteArrayUtil.floatToByteArray(mMouseTouchSensitivity);
			tempData[16] = tempByte[0];
			tempData[17] = tempByte[1];
			tempData[18] = tempByte[2];
			tempData[19] = tempByte[3];
			
			// 모션 감도 적용
			tempByte = FloatByteArrayUtil.floatToByteArray(mMouseSensorSensitivity);
			tempData[20] = tempByte[0];
			tempData[21] = tempByte[1];
			tempData[22] = tempByte[2];
			tempData[23] = tempByte[3];
			
			// PPT 크기, 배율 적용
			tempByte = FloatByteArrayUtil.floatToByteArray(mPPTZoomSize);
			tempData[24] = tempByte[0];
			tempData[25] = tempByte[1];
			tempData[26] = tempByte[2];
			tempData[27] = tempByte[3];
			tempByte = FloatByteArrayUtil.floatToByteArray(mPPTZoomScale);
			tempData[28] = tempByte[0];
			tempData[29] = tempByte[1];
			tempData[30] = tempByte[2];
			tempData[31] = tempByte[3];
			
			// 사운드 상태 적용
			tempByte = FloatByteArrayUtil.floatToByteArray(mSoundState);
			tempData[32] = tempByte[0];
			tempData[33] = tempByte[1];
			tempData[34] = tempByte[2];
			tempData[35] = tempByte[3];
			
			// 파일 저장, 파일 출력 스트림 종료
			fo.write(tempData);
			fo.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resets out-of-range values to the defaults used in defaultOptData. The touch range is 0–10,
	 * sensor 1–11, and zoom size and scale 1–10.
	 */
	public void checkOptData() {
		// 데이터가 비정상적일 경우 기본 설정으로 초기화
		if(mMouseTouchSensitivity < 0 || mMouseTouchSensitivity > 10) {
			mMouseTouchSensitivity = 5;
		}
		if(mMouseSensorSensitivity < 1 || mMouseSensorSensitivity > 11) {
			mMouseSensorSensitivity = 6;
		}
		if(mPPTZoomSize < 1 || mPPTZoomSize > 10) {
			mPPTZoomSize = 1;
		}
		if(mPPTZoomScale < 1 || mPPTZoomScale > 10) {
			mPPTZoomScale = 1;
		}
	}
	
	/**
	 * 환경 설정을 default 값으로 적용합니다.
	 */
	public void defaultOptData() {
		mRecentlyIPAddress = null;
		mMouseTouchSensitivity = 5;
		mMouseSensorSensitivity = 6;
		mPPTZoomSize = 1;
		mPPTZoomScale = 1;
		mSoundState = 0;
	}
	
	/**
	 * 서버 리스트 파일의 정보를 읽어 들입니다.
	 */
	public void readServerListFile() {
		File file = new File(mFullServerListFileName);
		if(!file.exists()) {
			// A missing file is created empty, since the list has no entries yet.
			writeServerListFile();
		} else {
			try {
				// 파일 읽기, 버퍼드 리더 생성
				FileReader fr;
				BufferedReader br;
				
				fr = new FileReader(mFullServerListFileName);
				br = new BufferedReader(fr);
				
				while(true)	{
					// 한줄씩 읽어 리스트에 저장
					String tempString = br.readLine();
					// Every line becomes one entry, including blank lines and duplicates.
					if(tempString != null) {
						mServerIPList.add(tempString);
					} else {
						break;
					}
				}
				br.close();
				fr.close();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 읽어 들인 서버 리스트를 서버 리스트 파일에 내보냅니다.
	 */
	public void writeServerListFile() {
		File file = new File(mFullServerListFileName);
		try {
			if(!file.exists()) {
				file.createNewFile();
			}
			
			int i;
			FileWriter fw;
			PrintWriter pw;
			
			fw = new FileWriter(mFullServerListFileName);
			pw = new PrintWriter(fw);
			
			for(i = 0; i < mServerIPList.size(); i++) {
				pw.println(mServerIPList.get(i));
			}
			
			pw.close();
			fw.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**********************************************************************************************
	 * 접근자, 설정자
	 **********************************************************************************************/
	public String getRecentlyIPAddress() {
		return mRecentlyIPAddress;
	}
	
	public void setRecentlyIPAddress(String ipaddress) {
		mRecentlyIPAddress = ipaddress;
	}
	
	public float getMouseTouchSen() {
		return mMouseTouchSensitivity;
	}
	
	public void setMouseTouchSen(float sen) {
		mMouseTouchSensitivity = sen;
	}
	
	public float getMouseSensorSen() {
		return mMouseSensorSensitivity;
	}
	
	public void setMouseSensorSen(float sen) {
		mMouseSensorSensitivity = sen;
	}
	
	public float getPPTZoomSize() {
		return mPPTZoomSize;
	}
	
	public void setPPTZoomSize(float size) {
		mPPTZoomSize = size;
	}
	
	public float getPPTZoomScale() {
		return mPPTZoomScale;
	}

	public void setPPTZoomScale(float scale) {
		mPPTZoomScale = scale;
	}
	
	public int getSoundState() {
		return mSoundState;
	}
	
	public void setSoundState(int state) {
		mSoundState = state;
	}

	/**
	 * Returns the live list. Changes are saved only by writeServerListFile.
	 */
	public ArrayList<String> getServerIPList() {
		return mServerIPList;
	}
	
	/**
	 * Clears first and then copies the elements. Passing the list returned by getServerIPList
	 * therefore empties it and copies nothing.
	 */
	public void setServerIPList(ArrayList<String> serverArray) {
		mServerIPList.clear();
		for(int i = 0; i < serverArray.size(); i++) {
			mServerIPList.add(serverArray.get(i));
		}
	}
}
