package TorneRo.SensorMouse;

import java.nio.ByteBuffer;

/**
 * float 값과 4바이트 배열 사이의 변환 (big-endian). SensorFile이 설정 파일에 값을 저장할 때 사용
 */
public class FloatByteArrayUtil {
	public static byte[] floatToByteArray(float value) {
		return ByteBuffer.allocate(4).putFloat(value).array();
	}
	
	public static float byteArrayToFloat(byte[] bytes) {
		return ByteBuffer.wrap(bytes).getFloat();
	}
}
