package com.weltetro.huadaoplayer.audio;

interface IMusicPalyerService {
    void openAudio(int position);
    void player();
    void puase();
    void next();
    void pre();
    String getArtist();
    String getMusicName();
    int getDuration();
    int getCurrentPosition();
    void seeKTo(int position);
    void setPalyerMode(int playerMode);
    int getPalyerMode();
    boolean isPlayer();
    String getAudioPath();
    int getAudioPosition();
    int getMusicListSize();
    void notifyChange(String action);
}
