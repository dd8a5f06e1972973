/*
 * Decodes the audio track of a local file into 16-bit PCM with MediaExtractor and MediaCodec, and
 * hands the PCM out in chunks through one MediaCodecSourceInterface instance. The calls come in
 * order: setDataSource opens the file and configures the decoder, then start, then
 * requestByteBuffer allocates the shared output buffer, and then readData is polled repeatedly to
 * fill that buffer. seekTo, pause and stop act on the same extractor and decoder, and the decoder
 * and extractor calls in readData, seekTo, pause and stop are serialized on lock. A decoded block
 * larger than the buffer is split, and the overflow is served by the following reads.
 */
package com.draratro.songpal.localplayer.playbackservice;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import logging.Log2;

class MediaCodecAudioSource {

    /** メタデータ格納構造 */
    private MediaFormat format;
    /** 音声トラックのあるExtractor */
    private MediaExtractor extractor;
    /** デコーダ */
    private MediaCodec decoder;
    /** デコードデータの格納先バッファ */
    private ByteBuffer buffer;
    /** バッファより大きいデコードデータサイズの一時保管地 */
    private ByteBuffer remainder;
    /** 現在の再生時間（マイクロ秒)*/
    private long presentationTimeUs = 0;
    /** サイレンスのチェックのための値。サイレンスになった時間を保持する(ミリ秒)。*/
    private long silenceStartMillis = 0;

    /**
     * Serializes the extractor and decoder calls made by readData, seekTo, pause and stop.
     */
    private final Object lock = new Object();

    /** 音声トラックを探す。 */
    private MediaFormat findAudioFormat(String filePath) throws IOException {
        Log2.log("MediaCodecSource", "start getFileFormat");

        // The new extractor is kept in the field, so after a successful return it already has the
        // audio track selected for readDecodedData.
        extractor = new MediaExtractor();

        extractor.setDataSource(filePath);
        int numTracks = extractor.getTrackCount();
        Log2.log("MediaCodecSource", "start numTracks:" + numTracks);
        // The first track whose MIME type contains "audio/" is selected and returned; with a video
        // track 0 and audio tracks 1 and 2, only track 1 is used.
        for (int i = 0; i < numTracks; i++) {
            MediaFormat f = extractor.getTrackFormat(i);
            String mimetype = f.getString(MediaFormat.KEY_MIME);
            if (mimetype != null) {
                if (!mimetype.isEmpty() && mimetype.contains("audio/")) {
                    extractor.selectTrack(i);
                    // 音声トラックはextractorに設定済み
                    return f;

                }
            }
        }
        // 音声トラックが無い
        return null;
    }

    /**
     * ファイルを開いて再生できるようにする
     *
     * @param filePath ファイルパス
     * @return 開いたか否か
     */
    private boolean openFile(String filePath) {
        Log2.log("MediaCodecSource", "start openFile path:" + filePath);
        if (filePath == null) {
            // ファイルパスが取得できない
            return false;
        }
        // Position and silence timer are reset before anything can fail, so even a failed open
        // leaves both at zero.
        presentationTimeUs = 0;
        silenceStartMillis = 0;
        try {
            format = findAudioFormat(filePath);
        } catch (IOException e) {
            Log2.log("MediaCodecSource", "openFile exception");
            return false;
        }
        if (format == null) {
            // 音声トラックの情報を取得できない
            Log2.log("MediaCodecSource", "openFile format is null");
            return false;
        }

        // Asks the decoder for 16-bit PCM, which is why getBitsPerSample reports 16.
        format.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT);

        String mimetype = format.getString(MediaFormat.KEY_MIME);
        try {
            // The decoder is chosen by the track's MIME type and configured without a surface or
            // crypto; it stays unstarted until start calls startDecoder.
            decoder = MediaCodec.createDecoderByType(mimetype);
            decoder.configure(format, null, null, 0);
            return true;
        } catch (IOException e) {
            // MIMEタイプからのデコーダ生成で失敗
            Log2.log("MediaCodecSource", "openFile failed to createDecoderByType:" + mimetype);
            return false;
        } catch (IllegalStateException e) {
            Log2.log("MediaCodecSource", "openFile failed to IllegalState");
            return false;
        } catch (IllegalArgumentException e2) {
            // フォーマットがおかしい。
            Log2.log("MediaCodecSource", "openFile failed to IllegalArgument:" + mimetype);
            return false;
        }
    }

    /**
     * デコード
     *
     * @param buffer   バッファ
     * @param capacity バッファの容量
     * @return 実際のデータ量
     */
    private int readDecodedData(ByteBuffer buffer, int capacity) {
        try {
            // A timeout of 0 makes both dequeues non-blocking: if no input buffer is free, feeding
            // is skipped and only output is polled, so a call can return 0 without any error.
            int inputBufferId = decoder.dequeueInputBuffer(0);
            if (inputBufferId >= 0) {
                ByteBuffer inputBuffer = decoder.getInputBuffer(inputBufferId);

                if (inputBuffer == null) {
                    Log2.log("MediaCodecSource", "read Error inputBufferId:" + inputBufferId);
                    return 0;
                }

                boolean isEndOfStream = false;
                // A negative size means the extractor has no more samples; an empty input is then
                // queued with the end-of-stream flag and time 0.
                int sampleSize = extractor.readSampleData(inputBuffer, 0);
                long presentationTimeUs = 0;
                if (sampleSize < 0) {
                    isEndOfStream = true;
                } else {
                    presentationTimeUs = extractor.getSampleTime();
                }
                decoder.queueInputBuffer(inputBufferId, 0, sampleSize > 0 ? sampleSize : 0,
                        presentationTimeUs,
                        isEndOfStream ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);

                //次のデータに移動
                extractor.advance();
            }

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // At most one output block is drained per call; negative ids, such as try-again-later
            // or a format or buffer change notice, leave result at 0.
            int outputBufferId = decoder.dequeueOutputBuffer(bufferInfo, 0);
            int result = 0;
            if (outputBufferId >= 0) {
                ByteBuffer outputBuffer = decoder.getOutputBuffer(outputBufferId);
                if (outputBuffer == null) {
                    Log2.log("MediaCodecSource", "read Error inputBufferId:" + inputBufferId);
                    return 0;
                }
                // Example: with capacity 13312 and a 20000-byte block, the first 13312 bytes go
                // into buffer and the other 6688 into remainder, and 13312 is returned; readData
                // hands out the 6688 on its next call without decoding.
                if (bufferInfo.size > capacity) {
                    // サイズが大きく、越える部分を一時バッファに格納した場合
                    presentationTimeUs = bufferInfo.presentationTimeUs;
                    outputBuffer.position(bufferInfo.offset);

                    /* 実際のデータ量だけ取り出す。 */
                    /* 戻り値は実際に取り出したサイズなので、バッファ=取り出し量となる */
                    outputBuffer.get(buffer.array(), buffer.arrayOffset(), capacity);

                    remainder = ByteBuffer.allocateDirect(bufferInfo.size - capacity);

                    outputBuffer.get(remainder.array(), remainder.arrayOffset(), remainder.capacity());

                    result = capacity;
                } else if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                    // データのfinish
                    presentationTimeUs = format.getLong(MediaFormat.KEY_DURATION);
                    Log2.log("MediaCodecSource", "read EOS");
                    result = -1;
                } else {
                    // データを入手できたとき
                    presentationTimeUs = bufferInfo.presentationTimeUs;
                    outputBuffer.position(bufferInfo.offset);

                    /* 実際のデータ量だけ取り出す。 */
                    /* 戻り値は実際に取り出したサイズなので、バッファ=取り出し量となる */
                    outputBuffer.get(buffer.array(), buffer.arrayOffset(), bufferInfo.size);

                    result = bufferInfo.size;
                }
                // Releasing hands the buffer back to the codec, which needs its output buffers
                // returned to keep producing output.
                outputBuffer.clear();
                decoder.releaseOutputBuffer(outputBufferId, false);
            }
            return result;
        } catch (IllegalStateException e) {
            // A decoder call in the wrong state, such as after stop, comes back as the
            // InvalidFormat error code rather than an exception.
            return ErrorCode.InvalidFormat.getValue();
        }
    }

    private void startDecoder() {
        Log2.log("MediaCodecSource", "startDecode");
        try {
            // A start in the wrong state throws IllegalStateException, which is ignored; the
            // silence timer is reset either way.
            decoder.start();
        } catch (IllegalStateException e) {
            // 無視する。
        }
        silenceStartMillis = 0;

    }

    /** 再生終了 */
    public void stop2() {
        Log2.log("MediaCodecSource", "start stop");

        // Clearing format makes getDuration report 0 from now on; the extractor and codec are then
        // released and their fields nulled.
        format = null;
        presentationTimeUs = 0;

        if (extractor != null) {
            extractor.release();
            extractor = null;
        }

        try {
            if (decoder != null) {
                decoder.stop();

                decoder.release();
                decoder = null;
            }
        } catch (IllegalStateException e) {
            // stopをかけたのに再度stopをかけた場合に発生する
        }
    }

    private MediaCodecSourceInterface sourceInterface = new MediaCodecSourceInterface() {
        @Override
        public int getBitsPerSample() {
            // Fixed at 16 because openFile requests 16-bit PCM from the decoder.
            return 16;
        }

        @Override
        public int getChannels() {
            // Read from the track format, so setDataSource must have succeeded before this is
            // called.
            MediaFormat f = format;
            int count = f.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            Log2.log("MediaCodecSource", "getChannels count:" + count);
            return count;
        }

        @Override
        public long getCurrentPosition() {
            // In microseconds: the timestamp of the last block returned or the last seek target;
            // after end of stream it equals the duration.
            return presentationTimeUs;
        }

        @Override
        public long getDuration() {

            long result = 0;
            try {
                // A null format, before opening or after stop2, raises the caught exception, and
                // the duration reads as 0.
                MediaFormat f = format;
                result = f.getLong(MediaFormat.KEY_DURATION);

            } catch (NullPointerException e) {
                // formatが未設定の場合
                Log2.log("MediaCodecSource", "getDuration Exception happened");
            }
            return result;
        }

        @Override
        public int getReleaseKey() {
            // Identity hash of this interface instance, stable while the instance lives;
            // getReleaseKey2 returns the same value.
            return hashCode();
        }

        @Override
        public int getSamplingRate() {
            MediaFormat f = format;
            int rate = f.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            Log2.log("MediaCodecSource", "getSamplingRate" + rate);
            return rate;
        }

        @Override
        public void pause() {
            // The lock keeps this stop from interleaving with a decode in progress in readData.
            synchronized (lock) {
                try {
                    decoder.stop();
                } catch (IllegalStateException e) {
                    // 再度stopをかけた際に発生。
                }
            }
        }


        @Override
        public int readData() {
            int readInTime = 0;
            synchronized (lock) {
                // Leftover bytes of an oversized block are served before any new decoding, which
                // keeps the output in order.
                if (remainder == null) {
                    readInTime = readDecodedData(buffer, buffer.capacity());
                } else {
                    // Example: with 6688 bytes left and a 13312-byte buffer, all 6688 are copied
                    // and remainder is cleared; with 20000 left, 13312 are copied and 6688 wait
                    // for the next call.
                    readInTime = Math.min(buffer.capacity(), remainder.remaining());
                    remainder.get(buffer.array(), buffer.arrayOffset(), readInTime);
                    if (!remainder.hasRemaining()) {
                        remainder = null;
                    }
                }
            }
            // Any non-zero result, including -1 at end of stream or an error code, resets the
            // silence timer; the first 0 starts it, and later zeros are measured from that start.
            if (readInTime != 0) {
                silenceStartMillis = 0;
            } else if (silenceStartMillis == 0) {
                // 10秒間データが得られなければエラーとする。
                silenceStartMillis = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - silenceStartMillis > 10000L) {
                return ErrorCode.InvalidFormat.getValue();
            }
            return readInTime;
        }

        @Override
        public void releaseByteBuffer() {
            buffer.clear();
        }

        @Override
        public ByteBuffer requestByteBuffer() {

            // Each call allocates a fresh 13312-byte direct buffer and replaces the field, so
            // readData fills only the newest buffer and must not run before this.
            buffer = ByteBuffer.allocateDirect(1024 * 13);
            buffer.order(ByteOrder.BIG_ENDIAN);
            silenceStartMillis = 0;
            return buffer;
        }

        @Override
        public void seekTo(long position) {
            presentationTimeUs = position;
            synchronized (lock) {
                // SEEK_TO_PREVIOUS_SYNC moves to the sync sample at or before position, so
                // decoding can resume slightly earlier than asked; flush discards input and output
                // still held from the old position.
                extractor.seekTo(position, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                try {
                    decoder.flush();
                } catch (IllegalStateException e) {
                    // 無視。
                }
            }
            Log2.log("MediaCodecSource", "seekTo position:" + position);
        }

        @Override
        public boolean setDataSource(String filePath) {
            return openFile(filePath);
        }

        @Override
        public void start() {
            startDecoder();
        }

        @Override
        public void stop() {
            synchronized (lock) {
                try {
                    decoder.stop();
                } catch (IllegalStateException e) {
                    // 再度stopをかけた際に発生。
                }
            }
        }
    };

    public MediaCodecSourceInterface getSourceInterface() {
        return sourceInterface;
    }

    public int getReleaseKey2() {
        return sourceInterface.getReleaseKey();
    }
}
